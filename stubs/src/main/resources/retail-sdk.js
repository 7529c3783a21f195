/*
 * retail-sdk.js: a stand-in for the SDK's JavaScript core and the payment service behind it, neither of which
 * can be had (README, "Stand-ins"). RetailSDK.initialize loads it into the engine (com.paypal.manticore).
 * It does the plainest thing each name and the Java's comments describe: results come from the arguments and
 * the objects' state (an in-memory store stands in for the service); no canned answers, no rules the Java
 * does not state.
 *
 * What the Java wrappers need of it (ManticoreEngine and ManticoreTypeConverter keep the same shapes):
 * - Each class the Java names is a global: declare it `var X = class X ...` or `function X`, never a bare
 *   `class X` (that is no property of the global object). Java makes one with `new X(...args)`; static
 *   functions are properties of X.
 * - A decimal is a plain object {value: "12.34"} holding the decimal's string; a date is a JS Date; an enum
 *   is its int code; an error is a PayPalError (or an Error with the same fields) whose code is the string of
 *   its enum code (getSdkError(6).code === "6").
 * - Java callbacks are called positionally, error first; pass undefined, never null, for "no error" or "no
 *   result". Events: obj.on(name, fn) / obj.removeListener(name, fn) (EventEmitter), emitted as fn(...payload).
 * - Every object handed to Java must survive JSON.stringify: keep internal state out of it with hide().
 * - This V8 has no console, timers or network. Log with log(level, component, message); the Java host sets
 *   the global nativeInterface (NativeInterface.java), whose functions are its @JSMethod methods.
 *
 * Each part of the SDK adds its classes to its own section below, in this order; add only to yours.
 */

// ==== core: SDK, errors, events

var SDK_VERSION = '1.0.0';

var LOG_LEVELS = { developer: 1, debug: 2, info: 3, track: 4, warn: 5, error: 6, quiet: 7 };

// The level set with SDK.setLogLevel: lines below it are dropped.
var currentLogLevel = LOG_LEVELS.developer;

// level is a logLevel name ("debug", "error", ...).
function log(level, component, message) {
  if (LOG_LEVELS[level] >= currentLogLevel) {
    nativeInterface.log(level, component, String(message));
  }
}

// Sets a property that JSON.stringify leaves out.
function hide(obj, name, value) {
  Object.defineProperty(obj, name, { value: value, writable: true, configurable: true });
}

var EventEmitter = class EventEmitter {
  on(event, listener) {
    if (!this._listeners) {
      hide(this, '_listeners', {});
    }
    (this._listeners[event] = this._listeners[event] || []).push(listener);
  }

  removeListener(event, listener) {
    var listeners = (this._listeners && this._listeners[event]) || [];
    var i = listeners.indexOf(listener);
    if (i >= 0) {
      listeners.splice(i, 1);
    }
  }

  emit(event, ...payload) {
    ((this._listeners && this._listeners[event]) || []).slice().forEach(listener => listener(...payload));
  }
};

var ERROR_FIELDS = ['domain', 'code', 'message', 'debugId', 'developerMessage'];

var PayPalError = class PayPalError {
  // data: the error's other values, read with getValueOrDefault*.
  constructor(domain, code, message, developerMessage, debugId, data) {
    this.domain = domain;
    this.code = code;
    this.message = message;
    this.developerMessage = developerMessage;
    this.debugId = debugId;
    this.data = data || {};
  }

  // A new error with error's fields, each replaced by info's where info sets it.
  static makeError(error, info) {
    var made = new PayPalError(undefined, undefined, undefined, undefined, undefined,
      Object.assign({}, error && error.data));
    ERROR_FIELDS.forEach(field => {
      made[field] = info && info[field] != null ? info[field] : error && error[field];
    });
    return made;
  }

  // The same error: same domain and code.
  equals(other) {
    return !!other && other.domain === this.domain && other.code === this.code;
  }

  getValueOrDefaultBool(key, defaultValue) {
    return key in this.data ? this.data[key] : defaultValue;
  }

  getValueOrDefaultString(key, defaultValue) {
    return key in this.data ? this.data[key] : defaultValue;
  }

  getValueOrDefaultInt(key, defaultValue) {
    return key in this.data ? this.data[key] : defaultValue;
  }

  getValueOrDefaultDecimal(key, defaultValue) {
    return key in this.data ? this.data[key] : defaultValue;
  }
};

var PayPalErrorInfo = class PayPalErrorInfo {
};

// The names of each error enum's codes (the Java enums'), indexed by code.
var ERROR_NAMES = {
  SdkError: (' userCancelled fileNotFound validationError cardReaderScannerNotInitialized noReaderFound' +
    ' bluetoothDisabled logout selectedReaderUnavailable multipleReaders selectionInProgress rapidSuccessiveCall' +
    ' readerAlreadyConnected stoppingAutoConnect').split(' '),
  MerchantError: (' failedToLoad requiredInfoNotLoaded notInitialized missingCredentials environmentNotProvided' +
    ' merchantDataNotProvided invalidMerchantUserInfo invalidMerchantStatusInfo invalidToken tokenDataNotProvided' +
    ' offlinePaymentIneligible offlineInfoNotAvailable failedToLoadOfflineMerchant failedToReloadOnlineMerchant' +
    ' merchantInitializedCallbackNotProvided webFeatureNotEnabled qrcIneligible').split(' '),
  TransactionError: (' customerCancel genericCancel cardCantContinue noFunctionalDevices invoiceStatusMismatch' +
    ' amountTooLow amountTooHigh failedToCollectSignature cannotSwipeChipCard mustSwipeCard refundCardMismatch' +
    ' cardTypeMismatch locationError missingInvoiceId missingTransactionNumberOrInvoiceId cannotDiscardCard' +
    ' multipleContactlessCardsDetected tryDifferentInterface cannotClearActiveTransaction authorizationFailed' +
    ' captureFailed invalidAuthorization retrieveAuthListFailed voidFailed notSupported captureValidationFailed' +
    ' authRetrieveValidationFailed invalidInvoiceItem offlinePaymentEnabled offlineTxnLimit offlineTotalLimit' +
    ' noAudioReaderWhenOffline nfcContactlessLimitReached offlinePaymentStopped offlinePaymentKeyinNotAllowed' +
    ' payAndVaultFailed vaultFailed invoiceLoadFailed missingTransactionNumber failedDueToOutage qrcSessionTimeOut' +
    ' qrcPollingFailed cannotCancelActiveQrcTransaction failedQRCServiceProvider failedQRCUrlGeneration failedQRC' +
    ' declinedQRC failedQRCReferrerCode merchantCancel cancellationFailure missingDigitalCardRedemption').split(' '),
  DeviceError: ('generic nfcTimeout nfcNotAllowed tryDifferentCard mustInsertCard mustSwipeCard hardwareError' +
    ' cardBlocked contactIssuer invalidChip cannotSwipeChipCard smartCardNotInSlot paymentCancelled' +
    ' contactlessPaymentAbortedByCardInsert contactlessPaymentAbortedByCardSwipe badEmvData deviceNotConnected' +
    ' cannotAcceptMessage actionCancelled secureEntryFailed numericEntryFailed dataValidationError' +
    ' unexpectedResponse failureResponse dataRetrievalFailed lowOnBattery fileNotFound fileImportFailed' +
    ' initializationFailed tipEntryFailed swUpdateFailed notFunctional swUpdatePending cancelReadCardData' +
    ' cardReaderNotAvailable corruptFirmware unexpectedRequest actionCannotBeCompleted lastActiveReaderNotFound' +
    ' blacklisted badSwipeData signatureCancelled userCancelled noSignature writeFailure socketClosed' +
    ' invalidCardData unableToConnect seePhone swUpdateInProgress activeTransaction swUpdateCanceled' +
    ' swChecksumMismatch timeout batteryInfoNotSupported').split(' ')
};

// The error for an enum's code: domain is the enum's name, code the code's string, message its name.
function makeEnumError(domain, code) {
  return new PayPalError(domain, String(code), ERROR_NAMES[domain][code]);
}

var SDK = class SDK extends EventEmitter {
  constructor() {
    super();
    this.receiptScreenOrientation = 0;
    this.braintreeManager = new BraintreeManager();
    this.simulationManager = new SimulationManager();
    this.transactionManager = new TransactionManager();
    this.merchantManager = new MerchantManager();
    this.deviceManager = new DeviceManager();
    // The settings the SDK's functions store; other sections read them through SDK.current.state.
    hide(this, 'state', {
      uiTheme: undefined, environment: undefined, networkInterceptor: undefined, simulation: undefined
    });
    SDK.current = this;
  }

  getSdkVersion() {
    return SDK_VERSION;
  }

  setExecutingEnvironment(sdkEnvInfo) {
    this.state.environment = sdkEnvInfo;
  }

  setLogLevel(level) {
    currentLogLevel = level;
  }

  logViaJs(level, component, message, extraData) {
    log(level, component, extraData ? message + ' ' + JSON.stringify(extraData) : message);
  }

  setUITheme(theme) {
    this.state.uiTheme = theme;
  }

  getUITheme() {
    return this.state.uiTheme;
  }

  getDeviceError(code) {
    return makeEnumError('DeviceError', code);
  }

  getSdkError(code) {
    return makeEnumError('SdkError', code);
  }

  getTransactionError(code) {
    return makeEnumError('TransactionError', code);
  }

  getMerchantError(code) {
    return makeEnumError('MerchantError', code);
  }

  // interceptor(request) is handed each service request (NetworkRequest) before it is sent.
  setNetworkInterceptor(interceptor) {
    this.state.networkInterceptor = interceptor;
  }

  simulateDevice(deviceType, useCase, jsonResponseData) {
    this.state.simulation = { deviceType: deviceType, useCase: useCase, jsonResponseData: jsonResponseData };
  }

  logout() {
    this.merchantManager.logout();
  }
};

// ==== merchant and payments

var BraintreeManager = class BraintreeManager {
};

var TransactionManager = class TransactionManager {
};

var MerchantManager = class MerchantManager {
  // SDK.logout: forget the merchant (none is kept yet).
  logout() {
  }
};

// ==== invoicing

// ==== devices and simulation

var DeviceManager = class DeviceManager {
};

var SimulationManager = class SimulationManager {
  // -- fake responses and simulated errors (merchant and payments)

  // -- simulated readers (devices and simulation)

};

// native: the Java scanner's JS object (getBTList, start, stop; DeviceScanner.createJSScanner).
var DeviceScanner = class DeviceScanner {
  constructor(native) {
    hide(this, 'native', native);
  }
};
