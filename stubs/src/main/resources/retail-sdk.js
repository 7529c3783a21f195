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
 * - This V8 has no console or network. Log with log(level, component, message); the Java host sets
 *   the global nativeInterface (NativeInterface.java), whose functions are its @JSMethod methods.
 * - Its one timer is setTimeout(fn, ms), which the engine gives: fn runs on the engine's thread.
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

// The app's and the device's details, handed to SDK.setExecutingEnvironment.
var SdkEnvironmentInfo = class SdkEnvironmentInfo {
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
      uiTheme: 0, environment: undefined, networkInterceptor: undefined, simulation: undefined  // UITheme light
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
//
// The merchant, invoices for payments, sales, refunds, authorize and capture, offline payments, QRC, digital cards,
// vaulting, Braintree and receipts. What other sections reuse:
// - RetailInvoice and InvoiceItem: the one invoice class (Java's RetailInvoice and Invoice) and its items.
// - paymentStore: the in-memory service; its invoices map holds every invoice a payment made, by id.
// - serviceCall(method, path, body, local, callback): one call to the service.
// - Two hooks join card readers to payments:
//   (a) beginPayment (and beginRefund that prompts for a card) calls SDK.current.deviceManager.promptForPayment(context)
//       when DeviceManager has that function: the active reader is to read a card for that TransactionContext;
//   (b) context.presentCard(card): a reader hands the context the card it read (a Card, MagneticCard... object with
//       _native and reader set; formFactor 2 (Chip) waits for the card-inserted handler). It runs the flow that
//       continueWithCard runs: card-presented handler, signature, payment or refund, completed handler.
// A reader may also emit the context's events (pinEntry, readerTippingCompleted...) and set its tippingState.
// Client-side state lives in SDK.current.state (paymentState()): merchant, credential, fakeResponses,
// transactionContext (the current one), records (completed records by transaction number), offline.

// Money is counted exactly, in whole cents. Decimals are {value: "12.34"}: amountOf reads one in cents (0 when
// absent); money makes one from cents.
function amountOf(decimal) {
  return decimal ? centsOf([[decimal.value]]) : 0;
}

function money(cents) {
  return { value: (cents / 100).toFixed(2) };
}

// terms: products, each a list of decimal strings ("2", "-3.505"). Their sum, exactly, in whole cents: a half cent
// rounds up (away from zero).
function centsOf(terms) {
  var parsed = terms.map(term => term.map(value => /^([-+]?)(\d*)\.?(\d*)$/.exec(String(value).trim())));
  var places = parsed.reduce((most, term) => Math.max(most, term.reduce((sum, d) => sum + d[3].length, 0)), 3);
  var columns = [];  // the sum's digits, the last first (columns[places] is the ones), each a sum of digit products
  parsed.forEach(term => {
    var sign = 1;
    var shift = places;
    var digits = [1];  // the product's, the last first
    term.forEach(decimal => {
      sign *= decimal[1] === '-' ? -1 : 1;
      shift -= decimal[3].length;
      var product = [];
      (decimal[2] + decimal[3]).split('').reverse().forEach((digit, i) => digits.forEach((each, j) => {
        product[i + j] = (product[i + j] || 0) + digit * each;
      }));
      digits = product;
    });
    digits.forEach((digit, i) => {
      columns[i + shift] = (columns[i + shift] || 0) + sign * digit;
    });
  });
  var cents = 0;
  for (var i = 0; i < places - 2; i++) {  // below the cent: carry until each column is a digit
    var carry = Math.floor((columns[i] || 0) / 10);
    columns[i] = (columns[i] || 0) - carry * 10;
    columns[i + 1] = (columns[i + 1] || 0) + carry;
  }
  for (i = columns.length - 1; i >= places - 2; i--) {
    cents = cents * 10 + (columns[i] || 0);
  }
  if (cents < 0) {  // the sum is below zero: round its amount
    return -centsOf(terms.map(term => ['-1'].concat(term)));
  }
  return cents + (columns[places - 3] >= 5 ? 1 : 0);
}

function sumOf(entries) {
  return entries.reduce((total, entry) => total + amountOf(entry.amount), 0);
}

function paymentState() {
  var state = SDK.current.state;
  if (!state.records) {
    state.records = {};
    state.offline = { enabled: false, replaying: false, statuses: [] };
  }
  return state;
}

// The in-memory payment service: only the local answers given to serviceCall read or change it.
var paymentStore = {
  lastId: 0,          // ids and invoice numbers are made from it
  merchants: {},      // access token -> {payerId}
  // invoice id -> RetailInvoice: its own copy of every invoice a payment made. The store gives it its id and number
  // and keeps its status, payments and refunds.
  invoices: {},
  // authorization id -> {authorizationId, invoiceId, currency, timeCreated (ms), authorizedAmount, paymentMethod,
  // status ('pending', 'canceled' or 'captured'), captureId, card}
  authorizations: {},
  pages: {},          // nextPageToken -> {query, offset}: the rest of an authorization list
  vaults: {},         // vault id -> {customerId, provider, card}
  qrcSessions: {},    // session id -> {invoiceId, qrcStatus}
  receipts: []        // the bodies of the receipts sent
};

function nextId(prefix) {
  return prefix + (++paymentStore.lastId);
}

// The store keeps its own copy of invoice, as it is now; one that the store has paid or authorized already:
// invoiceStatusMismatch.
function storeInvoice(invoice) {
  var stored = paymentStore.invoices[invoice.id];
  var authorizations = paymentStore.authorizations;
  if (stored && (stored.status !== 'DRAFT' || Object.keys(authorizations).some(id =>
    authorizations[id].invoiceId === stored.id && authorizations[id].status === 'pending'))) {
    throw SDK.current.getTransactionError(5);
  }
  invoice = invoiceFromData(invoice);
  if (!invoice.id) {
    invoice.id = nextId('INV-');
    invoice.number = String(paymentStore.lastId);
  }
  return (paymentStore.invoices[invoice.id] = invoice);
}

function storedInvoice(invoiceId) {
  var invoice = paymentStore.invoices[invoiceId];
  if (!invoice) {
    throw SDK.current.getTransactionError(38);  // invoiceLoadFailed
  }
  return invoice;
}

function serviceUrl(path) {
  var credential = paymentState().credential;
  return 'https://' + (credential ? credential.repository : 'production') + '.retail-service.test/' + path;
}

// One call to the payment service. method and path name it ('POST', 'payments'); body is a plain object, sent as
// JSON; local(body) is the in-memory service's answer: it returns a plain result or throws a PayPalError.
// callback(error, result) gets that result, or the parsed JSON body of an intercepted answer. In this order:
// SimulationManager's errorToSimulate fails the call (once); with fake responses on (enableFakeResponse) the store
// answers; else a network interceptor, when set, is handed the call as a NetworkRequest and answers with
// continueWithResponse(error, didHandle, response): an error fails the call; didHandle takes response.body, where a
// statusCode of 400 or more fails the call (401: the token-expired handlers are called and the call fails with
// MerchantError.invalidToken); else the store answers.
function serviceCall(method, path, body, local, callback) {
  var state = paymentState();
  var simulation = SDK.current.simulationManager;
  var simulated = simulation.errorToSimulate;
  if (simulated) {
    simulation.errorToSimulate = undefined;
    return callback(simulated);
  }
  var answerLocally = () => {
    var result;
    try {
      result = local(body);
    } catch (e) {
      if (!(e instanceof PayPalError)) {
        throw e;
      }
      return callback(e);
    }
    callback(undefined, result);
  };
  if (state.fakeResponses || !state.networkInterceptor) {
    return answerLocally();
  }
  var request = new NetworkRequest(method, serviceUrl(path), body);
  hide(request, 'answer', (error, didHandle, response) => {
    if (error) {
      return callback(error);
    }
    if (!didHandle) {
      return answerLocally();
    }
    var status = Number(response.statusCode);
    if (status === 401) {
      tokenExpired();
      return callback(SDK.current.getMerchantError(9));  // invalidToken
    }
    if (status >= 400) {
      return callback(new PayPalError('PaymentService', String(status), response.body));
    }
    callback(undefined, response.body ? JSON.parse(response.body) : {});
  });
  state.networkInterceptor(request);
}

function tokenExpired() {
  var state = paymentState();
  [state.merchant, state.transactionContext].forEach(holder => {
    if (holder && holder.tokenExpiredHandler) {
      holder.tokenExpiredHandler(new TokenExpirationHandler());
    }
  });
}

var NetworkRequest = class NetworkRequest {
  constructor(method, url, body) {
    var credential = paymentState().credential;
    this.url = url;
    this.method = method;
    this.format = 'json';
    this.headers = { 'Content-Type': 'application/json' };
    if (credential) {
      this.headers.Authorization = 'Bearer ' + credential.accessToken;
    }
    this.body = body === undefined ? undefined : JSON.stringify(body);
  }

  // Answers the request, once.
  continueWithResponse(error, didHandle, response) {
    var answer = this.answer;
    this.answer = undefined;
    if (answer) {
      answer(error || undefined, didHandle, response || undefined);
    }
  }
};

var NetworkResponse = class NetworkResponse {
};

var TokenExpirationHandler = class TokenExpirationHandler {
};

var BraintreeManager = class BraintreeManager {
  // The Braintree login page for the merchant; its return URL is to carry back the state value given here.
  getBtLoginUrl() {
    var merchant = paymentState().merchant;
    if (!merchant) {
      return undefined;
    }
    hide(this, 'loginState', Math.random().toString(36).slice(2));
    return serviceUrl('braintree/login') + '?merchant=' + encodeURIComponent(merchant.payerId) +
      '&state=' + this.loginState;
  }

  isBtReturnUrlValid(returnUrl) {
    var match = /[?&]state=([^&#]*)/.exec(returnUrl || '');
    return !!match && match[1] === this.loginState;
  }
};

var MerchantManager = class MerchantManager {
  // credential: the SdkCredential's fields (environment, repository, clientId, clientSecret, accessToken, refreshUrl,
  // refreshToken). callback(error, merchant).
  initializeMerchant(credential, callback) {
    var state = paymentState();
    if (!credential.accessToken) {
      return callback(SDK.current.getMerchantError(10));  // tokenDataNotProvided
    }
    state.merchant = undefined;
    state.credential = credential;
    serviceCall('GET', 'merchant', undefined, () => this.getFakeMerchantData(), (error, data) => {
      if (error) {
        state.credential = undefined;
        return callback(error);
      }
      callback(undefined, state.merchant = new Merchant(credential.environment, data));
    });
  }

  getMerchant() {
    return paymentState().merchant;
  }

  // The merchant data that the in-memory service gives for the credential's token.
  getFakeMerchantData() {
    var credential = paymentState().credential;
    if (!credential) {
      return undefined;
    }
    var merchants = paymentStore.merchants;
    return merchants[credential.accessToken] || (merchants[credential.accessToken] = { payerId: nextId('MERCHANT-') });
  }

  // SDK.logout: forget the merchant and its credential.
  logout() {
    var state = paymentState();
    state.merchant = state.credential = undefined;
  }
};

var Merchant = class Merchant {
  // data: the service's merchant data (payerId; emailAddress, businessName, currency, address, signatureRequiredAbove
  // (a decimal), storeId when it has them).
  constructor(environment, data) {
    this.emailAddress = data.emailAddress;
    this.businessName = data.businessName;
    this.currency = data.currency;
    this.payerId = data.payerId;
    this.address = holder(InvoiceAddress, data.address);
    this.signatureRequiredAbove = data.signatureRequiredAbove;
    this.storeId = data.storeId;
    this.environment = environment;
  }

  setTokenExpiredHandler(handler) {
    hide(this, 'tokenExpiredHandler', handler);
  }

  // Sends the receipt to an email address (one with an @) or else a phone number; the transaction's record, when
  // this SDK completed it, gets the ReceiptDestination. callback(error).
  forwardReceipt(invoice, emailOrSms, txNumber, txType, customerId, receiptPreferenceToken, callback) {
    var type = emailOrSms.indexOf('@') >= 0 ? 1 : 2;  // ReceiptDestinationType email : text
    var body = {
      invoiceId: invoice.id, destination: emailOrSms, type: type, transactionNumber: txNumber,
      transactionType: txType, customerId: customerId, receiptPreferenceToken: receiptPreferenceToken
    };
    serviceCall('POST', 'receipts', body, sent => {
      paymentStore.receipts.push(sent);
      return {};
    }, error => {
      var record = paymentState().records[txNumber];
      if (!error && record) {
        record.receiptDestination = new ReceiptDestination(type, type === 1 ? emailOrSms : undefined);
      }
      callback(error);
    });
  }
};

// The invoice a payment is for: currency (an ISO code), items, and status: 'DRAFT' until paid, then 'PAID',
// 'PARTIALLY_REFUNDED' or 'REFUNDED'. The service gives it an id and a number and records payments and refunds:
// [{transactionNumber, paymentMethod, amount}] (a payment also has the card charged, {formFactor, lastFourDigits}).
// total (a decimal) is computed from the items.
var RetailInvoice = class RetailInvoice {
  constructor(currency) {
    this.currency = currency;
    this.items = [];
    this.status = 'DRAFT';
    this.payments = [];
    this.refunds = [];
  }

  addItem(name, quantity, unitPrice) {
    var item = new InvoiceItem(name, quantity, unitPrice, this.items.length + 1);
    this.items.push(item);
    return item;
  }

  get total() {
    return money(this.items.reduce((total, item) => total + itemTotal(item), 0));
  }
};

// An invoice of its own made from data: the service's answer (the store's object or its JSON), or the app's invoice.
function invoiceFromData(data) {
  var invoice = Object.assign(new RetailInvoice(data.currency), data);
  invoice.items = (data.items || []).map(item => Object.assign(new InvoiceItem(), item));
  invoice.payments = (data.payments || []).slice();
  invoice.refunds = (data.refunds || []).slice();
  return invoice;
}

var InvoiceItem = class InvoiceItem {
  constructor(name, quantity, unitPrice, itemId) {
    this.name = name;
    this.quantity = quantity;
    this.unitPrice = unitPrice;
    this.itemId = itemId;
  }

  // A new item with this one's values.
  duplicate() {
    return Object.assign(new InvoiceItem(), this);
  }

  // The discount in money: discountAmount, or else discountPercentage of quantity x unitPrice.
  discountAmountForDisplay() {
    return money(itemDiscount(this));
  }

  // Whether other has this item's value in every field: decimals compare by amount, dates by time.
  isEqualToItem(other) {
    var same = (a, b) => a == null || b == null ? a == b :
      a instanceof Date ? b instanceof Date && a.getTime() === b.getTime() :
        typeof a === 'object' ? Number(a.value) === Number(b.value) : a === b;
    return !!other && Object.keys(Object.assign({}, this, other)).every(key => same(this[key], other[key]));
  }
};

// Of a decimal, its string (0 when absent).
function decimalString(decimal) {
  return decimal ? decimal.value : '0';
}

// discountAmount, or else discountPercentage of quantity x unitPrice: the terms centsOf sums.
function discountTerms(item) {
  return item.discountAmount ? [[decimalString(item.discountAmount)]] :
    [[decimalString(item.quantity), decimalString(item.unitPrice), decimalString(item.discountPercentage), '0.01']];
}

// In cents.
function itemDiscount(item) {
  return centsOf(discountTerms(item));
}

// quantity x unitPrice, less the discount, plus taxRate percent of the rest: in cents, rounded once.
function itemTotal(item) {
  var amount = [[decimalString(item.quantity), decimalString(item.unitPrice)]].concat(
    discountTerms(item).map(term => ['-1'].concat(term)));
  return centsOf(amount.concat(amount.map(term => term.concat([decimalString(item.taxRate), '0.01']))));
}

var Card = class Card {
  isEmv() {
    return this.formFactor === 2 || this.formFactor === 3;  // Chip, EmvCertifiedContactless
  }
};

var MagneticCard = class MagneticCard extends Card {
  constructor() {
    super();
    this._native = 'MagneticCard';
    this.formFactor = 1;  // MagneticCardSwipe
  }
};

// The entered values are kept out of JSON.
var ManuallyEnteredCard = class ManuallyEnteredCard extends Card {
  constructor() {
    super();
    this._native = 'ManuallyEnteredCard';
    this.formFactor = 5;  // ManualCardEntry
    hide(this, 'entered', {});
  }

  setCardNumber(value) { this.entered.cardNumber = value; }
  getCardNumber() { return this.entered.cardNumber; }
  setCVV(value) { this.entered.cvv = value; }
  getCVV() { return this.entered.cvv; }
  setPostalCode(value) { this.entered.postalCode = value; }
  getPostalCode() { return this.entered.postalCode; }
  setExpiration(value) { this.entered.expiration = value; }
  getExpiration() { return this.entered.expiration; }
};

var DigitalCard = class DigitalCard extends Card {
  constructor() {
    super();
    this._native = 'DigitalCard';
    this.formFactor = 6;
  }
};

// Each CardIssuer's code, by the leading digits of its card numbers (the issuer identification number).
var CARD_ISSUERS = [
  [/^4/, 1],  // Visa
  [/^(5[1-5]|222[1-9]|22[3-9]|2[3-6]|27[01]|2720)/, 2],  // MasterCard
  [/^(50|5[6-8]|6304|6759|676[1-3])/, 3],  // Maestro
  [/^3[47]/, 4],  // Amex
  [/^(6011|64[4-9]|65)/, 5]  // Discover
];

// The CardIssuer code of a card number: Unknown (0) when no issuer's digits lead it.
function cardIssuerOf(number) {
  var issuer = CARD_ISSUERS.filter(each => each[0].test(number))[0];
  return issuer ? issuer[1] : 0;
}

// The digits and the issuer a record shows, from the entered number or the swiped or read pan.
function fillCardDigits(card) {
  var number = typeof card.getCardNumber === 'function' ? card.getCardNumber() : card.pan;
  if (number && !card.lastFourDigits) {
    card.lastFourDigits = number.slice(-4);
    card.firstFourDigits = number.slice(0, 4);
    card.firstSixDigits = number.slice(0, 6);
  }
  card.cardIssuer = cardIssuerOf(number || '');
}

function cardSummary(card) {
  return card && { formFactor: card.formFactor, lastFourDigits: card.lastFourDigits };
}

var DigitalCardInfo = class DigitalCardInfo {
  constructor(code, currency, redeemedAmount, balanceAmount) {
    this.code = code;
    this.currency = currency;
    this.redeemedAmount = redeemedAmount;
    this.balanceAmount = balanceAmount;
  }
};

// fields: the record's properties. Each subclass is marked with its name (_native) for Java.
var Record = class Record {
  constructor(fields) {
    if (this.constructor !== Record) {
      this._native = this.constructor.name;
    }
    Object.assign(this, fields);
  }
};

var TransactionRecord = class TransactionRecord extends Record {
};

var QRCRecord = class QRCRecord extends Record {
};

var VaultRecord = class VaultRecord extends Record {
};

// invoiceNumber: the number the store gave the queued payment's invoice (once it is replayed, for a new invoice).
var OfflineTransactionRecord = class OfflineTransactionRecord extends Record {
  get invoiceNumber() {
    var status = paymentState().offline.statuses.filter(each => each.id === this.id)[0];
    return status && status.invoice.number;
  }
};

var Payer = class Payer {
};

var ReceiptDestination = class ReceiptDestination {
  constructor(type, email) {
    this.type = type;
    this.email = email;
  }
};

var ReceiptViewContent = class ReceiptViewContent {
};

var ReceiptOptionsViewContent = class ReceiptOptionsViewContent {
};

var ReceiptEmailEntryViewContent = class ReceiptEmailEntryViewContent {
};

var ReceiptSMSEntryViewContent = class ReceiptSMSEntryViewContent {
};

var OfflinePaymentInfo = class OfflinePaymentInfo {
  constructor(fields) {
    Object.assign(this, fields);
  }
};

var OfflinePaymentStatus = class OfflinePaymentStatus {
  constructor(fields) {
    Object.assign(this, fields);
  }
};

// total: the amount of the payments still queued (state Active).
function offlineInfo() {
  var statuses = paymentState().offline.statuses;
  return new OfflinePaymentInfo({
    total: money(sumOf(statuses.filter(status => status.state === 3))), statusList: statuses.slice()
  });
}

var TransactionBeginOptions = class TransactionBeginOptions {
  constructor() {
    hide(this, 'tags', []);
  }

  addTag(tag) {
    this.tags.push(tag);
  }

  removeTag(tag) {
    this.tags = this.tags.filter(each => each !== tag);
  }

  // tag and the added tags, comma-separated.
  getAllTags() {
    return [this.tag].concat(this.tags).filter(each => each).join(',');
  }
};

var SignatureReceiver = class SignatureReceiver extends EventEmitter {
  constructor(context) {
    super();
    this.context = context;
  }

  continueWithSignature(base64SignatureJpeg) {
    this.context.signed(base64SignatureJpeg);
  }

  // Asks the signature collector again.
  acquireSignature() {
    this.context.collectSignature();
  }

  cancel() {
    this.emit('cancelled');
    this.context.signed(undefined);
  }
};

var CardInsertedHandler = class CardInsertedHandler {
  constructor(context, card) {
    hide(this, 'context', context);
    hide(this, 'card', card);
  }

  continueWithCardDataRead() {
    this.context.takeCard(this.card);
  }

  // This stand-in shows no prompt of its own.
  dismissSDKUIPrompt() {
  }
};

var CaptureHandler = class CaptureHandler {
  constructor(context, record) {
    hide(this, 'context', context);
    hide(this, 'record', record);
  }

  // Captures the authorized total plus gratuity; the completed handler gets the record with its captureId.
  doCapture(gratuityAmount, signature) {
    this.context.captureAuthorized(this.record, gratuityAmount, signature);
  }

  // Voids the authorization; the completed handler gets TransactionError.merchantCancel.
  doVoid() {
    this.context.voidAuthorized(this.record);
  }
};

var AuthorizedTransaction = class AuthorizedTransaction {
  constructor(authorizationId, invoiceId, currency) {
    this.authorizationId = authorizationId;
    this.invoiceId = invoiceId;
    this.currency = currency;
  }

  voidTransaction(callback) {
    SDK.current.transactionManager.voidAuthorization(this.authorizationId, error => {
      this.status = error ? this.status : 'canceled';
      callback(error);
    });
  }

  captureTransaction(totalAmount, gratuityAmount, callback) {
    this.captureTransactionWithSig(totalAmount, gratuityAmount, undefined, callback);
  }

  captureTransactionWithSig(totalAmount, gratuityAmount, base64SignatureJpeg, callback) {
    SDK.current.transactionManager.captureAuthorizationWithSig(this.authorizationId, this.invoiceId, totalAmount,
      gratuityAmount, this.currency, base64SignatureJpeg, (error, captureId) => {
        this.status = error ? this.status : 'captured';
        callback(error, captureId);
      });
  }
};

function authorizedTransaction(data) {
  var authorization = new AuthorizedTransaction(data.authorizationId, data.invoiceId, data.currency);
  authorization.timeCreated = new Date(data.timeCreated);
  authorization.authorizedAmount = data.authorizedAmount;
  authorization.status = data.status;
  return authorization;
}

function pendingAuthorization(authorizationId) {
  var authorization = paymentStore.authorizations[authorizationId];
  if (!authorization || authorization.status !== 'pending') {
    throw SDK.current.getTransactionError(22);  // invalidAuthorization
  }
  return authorization;
}

// The service's payment: a sale is recorded on the invoice, an authorization ('authorize') kept for capture. A
// transactionNumber in body is the payment's own (a QRC session's).
function localPayment(body) {
  if (amountOf(body.amount) <= 0) {
    throw SDK.current.getTransactionError(6);  // amountTooLow
  }
  var invoice = storeInvoice(body.invoice);
  var authorize = body.intent === 'authorize';
  var number = body.transactionNumber || nextId(authorize ? 'AUTH-' : 'TX-');
  if (authorize) {
    paymentStore.authorizations[number] = {
      authorizationId: number, invoiceId: invoice.id, currency: invoice.currency, timeCreated: Date.now(),
      authorizedAmount: body.amount, paymentMethod: body.paymentMethod, status: 'pending', card: body.card
    };
  } else {
    invoice.payments.push({
      transactionNumber: number, paymentMethod: body.paymentMethod, amount: body.amount, card: body.card
    });
    invoice.status = 'PAID';
  }
  return { transactionNumber: number, invoiceId: invoice.id, invoiceNumber: invoice.number };
}

// A payment, refund or vault for one invoice (TransactionManager makes them). Java reads invoice, type,
// isSignatureRequired, digitalCard, orderId, totalDisplayFooter; the rest is kept out of JSON.
var TransactionContext = class TransactionContext extends EventEmitter {
  constructor(invoice, type) {
    super();
    this.invoice = invoice;
    this.type = type;
    this.isSignatureRequired = false;
    hide(this, 'handlers', {});
    hide(this, 'paymentState', 0);  // PaymentState idle
    hide(this, 'tippingState', 0);  // TippingState idle
    hide(this, 'options', new TransactionBeginOptions());
  }

  notify(handler, ...args) {
    if (this.handlers[handler]) {
      this.handlers[handler](...args);
    }
  }

  setCompletedHandler(handler) { this.handlers.completed = handler; }
  setVaultCompletedHandler(handler) { this.handlers.vaultCompleted = handler; }
  setOfflineTransactionAdditionHandler(handler) { this.handlers.offlineAdded = handler; }
  setQRCStatusHandler(handler) { this.handlers.qrcStatus = handler; }
  setCardPresentedHandler(handler) { this.handlers.cardPresented = handler; }
  setSignatureCollector(handler) { this.handlers.signatureCollector = handler; }
  setCardInsertedHandler(handler) { this.handlers.cardInserted = handler; }
  setCaptureHandler(handler) { this.handlers.capture = handler; }
  setTokenExpiredHandler(handler) { hide(this, 'tokenExpiredHandler', handler); }

  // A receipt screen would offer these; none calls handler here.
  setAdditionalReceiptOptions(names, handler) {
    hide(this, 'additionalReceiptOptions', names);
    this.handlers.receiptOption = handler;
  }

  dropHandlers() {
    this.handlers = {};
  }

  clearOnReaderTip() {
    if (this._listeners) {
      delete this._listeners.readerTippingCompleted;
    }
  }

  getPaymentState() {
    return this.paymentState;
  }

  getTippingState() {
    return this.tippingState;
  }

  isRefund() {
    return this.type === 2 || this.type === 3;  // Refund, PartialRefund
  }

  isPaymentInRetryOrProgress() {
    return this.paymentState === 1 || this.paymentState === 2;
  }

  // Readers leave out the form factors given here.
  deactivateFormFactors(formFactors, callback) {
    hide(this, 'deactivatedFormFactors', formFactors);
    callback();
  }

  // Starts taking the tender; hook (a) asks the active reader for a card.
  startTaking() {
    this.paymentState = 1;  // inProgress
    var deviceManager = SDK.current.deviceManager;
    if (typeof deviceManager.promptForPayment === 'function') {
      deviceManager.promptForPayment(this);
    }
  }

  // Takes the options' manual card or digital card at once; else waits for continueWith... or a reader.
  beginPayment(options) {
    this.options = options || new TransactionBeginOptions();
    if (this.options.isAuthCapture) {
      this.type = 1;  // Auth
    }
    this.startTaking();
    if (this.options.manualCard) {
      this.presentCard(this.options.manualCard);
    } else if (this.options.digitalCard) {
      this.continueWithDigitalCard(this.options.digitalCard);
    }
    return this;
  }

  // amount (default: what is left of the sale) makes the type PartialRefund when less than what is left. Without a
  // prompt the refund goes at once to the tender the context was made for; with one it waits for continueWith... or a
  // reader.
  beginRefund(promptForCardOptions, amount) {
    var left = amountOf(this.sale.amount) - sumOf(this.invoice.refunds);
    hide(this, 'refundAmount', amount || money(left));
    this.type = amountOf(this.refundAmount) < left ? 3 : 2;
    if (promptForCardOptions) {
      this.startTaking();
    } else {
      this.paymentState = 1;
      this.refund(this.refundMethod);
    }
    return this;
  }

  beginRefundWithTag(promptForCardOptions, amount, refundTag) {
    this.options.tag = refundTag;
    return this.beginRefund(promptForCardOptions, amount);
  }

  continueWithCard(card) {
    this.presentCard(card);
  }

  continueWithCardAndTag(card, tag) {
    this.options.tag = tag;
    this.presentCard(card);
  }

  // Hook (b): see the section's head.
  presentCard(card) {
    if (card.formFactor === 2 && this.handlers.cardInserted) {
      return this.handlers.cardInserted(new CardInsertedHandler(this, card));
    }
    this.takeCard(card);
  }

  takeCard(card) {
    fillCardDigits(card);
    hide(this, 'card', card);
    this.notify('cardPresented', card);
    var merchant = paymentState().merchant;
    var limit = merchant && merchant.signatureRequiredAbove;
    this.isSignatureRequired = !!this.invoice && !this.isRefund() &&
      (!!card.isSignatureRequired || (!!limit && amountOf(this.invoice.total) > amountOf(limit)));
    if (this.isSignatureRequired) {
      return this.collectSignature();
    }
    this.tender(cardMethod(card), card);
  }

  discardPresentedCard(card) {
    if (this.card === card) {
      this.card = undefined;
    }
  }

  collectSignature() {
    this.emit('willPresentSignature');
    if (!this.handlers.signatureCollector) {
      return this.fail(SDK.current.getTransactionError(8));  // failedToCollectSignature
    }
    this.notify('signatureCollector', new SignatureReceiver(this));
  }

  // The signature, or undefined when it was cancelled.
  signed(signature) {
    if (this.paymentState !== 1 || !this.card) {
      return;
    }
    var error = signature ? undefined : SDK.current.getTransactionError(8);
    this.emit('didCompleteSignature', error);
    if (error) {
      return this.fail(error);
    }
    hide(this, 'signature', signature);
    this.tender(cardMethod(this.card), this.card);
  }

  continueWithCash() {
    this.tender(2);
  }

  continueWithCheck() {
    this.tender(3);
  }

  // A second tender on a context whose payment has completed: invoiceStatusMismatch.
  tender(method, card) {
    if (this.isRefund()) {
      return this.refund(method, card);
    }
    if (this.paymentState === 3) {  // it stays complete
      return this.notify('completed', SDK.current.getTransactionError(5));
    }
    var vaultType = this.type === 4 ? 1 : this.options.vaultType;  // a vault context vaults only
    var pay = () => vaultType === 1 ? (this.paymentState = 3) : this.pay(method, card);
    if (vaultType === 1 || vaultType === 2) {  // VaultOnly, PayAndVault
      return this.vault(card, pay, vaultType === 2);
    }
    pay();
  }

  // A failed vault ends a VaultOnly context; with andPay the payment goes on and completes with payAndVaultFailed.
  vault(card, then, andPay) {
    var options = this.options;
    var body = { customerId: options.vaultCustomerId, provider: options.vaultProvider, card: cardSummary(card) };
    serviceCall('POST', 'vaults', body, vault => {
      var vaultId = nextId('VAULT-');
      paymentStore.vaults[vaultId] = vault;
      return { vaultId: vaultId };
    }, (error, result) => {
      if (error && andPay) {
        hide(this, 'vaultError', SDK.current.getTransactionError(36));
        this.notify('vaultCompleted', error);
        return then();
      }
      if (error) {
        this.paymentState = 0;
        return this.notify('vaultCompleted', error);
      }
      this.notify('vaultCompleted', undefined, new VaultRecord({ vaultId: result.vaultId, card: card }));
      then();
    });
  }

  pay(method, card) {
    if (paymentState().offline.enabled) {
      return this.payOffline(method, card);
    }
    var authorize = this.type === 1;
    var body = {
      invoice: this.invoice, amount: this.invoice.total, paymentMethod: method, card: cardSummary(card),
      intent: authorize ? 'authorize' : 'sale', tag: this.options.tag, signature: this.signature
    };
    serviceCall('POST', 'payments', body, localPayment, (error, result) => {
      if (error) {
        return this.fail(error);
      }
      this.invoice.id = result.invoiceId;
      this.invoice.number = result.invoiceNumber;
      var record = new TransactionRecord({
        transactionNumber: result.transactionNumber, invoiceId: result.invoiceId, paymentMethod: method, card: card,
        paymentAction: authorize ? 'authorization' : 'sale'
      });
      if (authorize && this.handlers.capture) {
        return this.notify('capture', undefined, new CaptureHandler(this, record), record);
      }
      this.complete(record);
    });
  }

  // A keyed card is refused (offlinePaymentKeyinNotAllowed), and so is an authorization (notSupported) and an amount
  // of 0 or less (amountTooLow). The queued payment keeps its own copy of the invoice.
  payOffline(method, card) {
    if (this.type === 1 || method === 10 || amountOf(this.invoice.total) <= 0) {  // Auth, keyIn
      return this.fail(SDK.current.getTransactionError(this.type === 1 ? 25 : method === 10 ? 35 : 6));
    }
    var statuses = paymentState().offline.statuses;
    var status = new OfflinePaymentStatus({
      id: 'OFFLINE-' + (statuses.length + 1), createTime: new Date(), amount: this.invoice.total, state: 3,
      cardIssuer: card && [card.cardIssuer],
      invoice: invoiceFromData(this.invoice), card: card, paymentType: method, retry: 0, replay: 0, isDeclined: false
    });
    hide(status, 'appInvoice', this.invoice);  // the replay gives it the id and number too
    statuses.push(status);
    this.paymentState = 3;
    this.notify('offlineAdded', undefined, new OfflineTransactionRecord({
      id: status.id, amount: amountOf(status.amount)  // in cents
    }));
  }

  captureAuthorized(record, gratuityAmount, signature) {
    var body = {
      invoiceId: record.invoiceId, total: money(amountOf(this.invoice.total) + amountOf(gratuityAmount)),
      gratuity: gratuityAmount, currency: this.invoice.currency, signature: signature
    };
    SDK.current.transactionManager.capture(record.transactionNumber, body, (error, captureId) => {
      if (error) {
        return this.fail(error);
      }
      record.captureId = captureId;
      record.paymentAction = 'capture';
      this.complete(record);
    });
  }

  voidAuthorized(record) {
    SDK.current.transactionManager.voidAuthorization(record.transactionNumber,
      error => this.fail(error || SDK.current.getTransactionError(49)));  // merchantCancel
  }

  refund(method, card) {
    var invoice = this.invoice;
    var body = {
      invoiceId: invoice.id, transactionNumber: this.sale.transactionNumber, amount: this.refundAmount,
      paymentMethod: method, card: cardSummary(card), tag: this.options.tag
    };
    serviceCall('POST', 'refunds', body, refund => {
      var stored = storedInvoice(refund.invoiceId);
      var sale = stored.payments.filter(payment => payment.transactionNumber === refund.transactionNumber)[0];
      if (amountOf(refund.amount) <= 0) {
        throw SDK.current.getTransactionError(6);  // amountTooLow
      }
      if (sumOf(stored.refunds) + amountOf(refund.amount) > sumOf(stored.payments)) {
        throw SDK.current.getTransactionError(7);  // amountTooHigh
      }
      if (refund.card && sale && sale.card && refund.card.lastFourDigits !== sale.card.lastFourDigits) {
        throw SDK.current.getTransactionError(11);  // refundCardMismatch
      }
      var number = nextId('TX-');
      stored.refunds.push({ transactionNumber: number, paymentMethod: refund.paymentMethod, amount: refund.amount });
      stored.status = sumOf(stored.refunds) < sumOf(stored.payments) ? 'PARTIALLY_REFUNDED' : 'REFUNDED';
      return { transactionNumber: number };
    }, (error, result) => {
      if (error) {
        return this.fail(error);
      }
      this.complete(new TransactionRecord({
        transactionNumber: result.transactionNumber, invoiceId: invoice.id, paymentMethod: method, card: card,
        paymentAction: 'refund'
      }));
    });
  }

  // A QR code for the customer to pay with: the QRC status handler gets its record (url_created). syncInvoiceOnce
  // asks the service how the session stands. A provider that getSupportedQRCProviders does not list:
  // failedQRCServiceProvider.
  continueWithQRC() {
    var provider = this.options.qrcProvider;
    if (provider && SDK.current.transactionManager.getSupportedQRCProviders().indexOf(provider) < 0) {
      return this.fail(SDK.current.getTransactionError(44));
    }
    var invoice = this.invoice;
    var body = { invoice: invoice, amount: invoice.total, provider: this.options.qrcProvider };
    serviceCall('POST', 'qrc-sessions', body, session => {
      var stored = storeInvoice(session.invoice);
      var sessionId = nextId('QRC-');
      paymentStore.qrcSessions[sessionId] = { invoiceId: stored.id, qrcStatus: 1 };
      return {
        sessionId: sessionId, invoiceId: stored.id, invoiceNumber: stored.number,
        content: serviceUrl('qrc-sessions/' + sessionId)
      };
    }, (error, result) => {
      if (error) {
        return this.fail(error);
      }
      invoice.id = result.invoiceId;
      invoice.number = result.invoiceNumber;
      hide(this, 'qrc', new QRCRecord({
        qrcStatus: 1, sessionId: result.sessionId, invoiceId: result.invoiceId, contentType: 0,  // url_created, URL
        content: result.content, paymentMethod: 11
      }));
      this.notify('qrcStatus', undefined, this.qrc);
    });
  }

  // A changed QRC status goes to the QRC status handler; success(6) completes the payment, recorded on the invoice
  // with the session's transaction number; failed, cancelled, aborted or declined fail it.
  syncInvoiceOnce() {
    var qrc = this.qrc;
    if (!qrc || this.paymentState !== 1) {
      return;
    }
    serviceCall('GET', 'qrc-sessions/' + qrc.sessionId, undefined, () => paymentStore.qrcSessions[qrc.sessionId],
      (error, session) => {
        if (error) {
          return this.notify('qrcStatus', error, qrc);
        }
        if (session.qrcStatus === qrc.qrcStatus) {
          return;
        }
        qrc.qrcStatus = session.qrcStatus;
        qrc.transactionNumber = session.transactionNumber;
        this.notify('qrcStatus', undefined, qrc);
        if (qrc.qrcStatus === 6) {
          var body = {
            invoice: this.invoice, amount: this.invoice.total, paymentMethod: 11, intent: 'sale',
            transactionNumber: qrc.transactionNumber
          };
          serviceCall('POST', 'payments', body, localPayment, (error, result) => {
            if (error) {
              return this.fail(error);
            }
            this.complete(new TransactionRecord({
              transactionNumber: qrc.transactionNumber || result.transactionNumber, invoiceId: qrc.invoiceId,
              paymentMethod: 11
            }));
          });
        } else if (qrc.qrcStatus >= 7) {
          this.fail(SDK.current.getTransactionError(qrc.qrcStatus === 10 ? 47 : 46));  // declinedQRC, failedQRC
        }
      });
  }

  startInvoiceSync() {
    this.syncInvoiceOnce();
  }

  // Redeems the invoice's total from the digital card's code.
  continueWithDigitalCard(digitalCard) {
    var invoice = this.invoice;
    this.digitalCard = digitalCard;
    this.type = 5;  // Redemption
    var body = { invoice: invoice, code: digitalCard.code, amount: invoice.total };
    serviceCall('POST', 'redemptions', body, redemption => {
      var paid = localPayment({ invoice: redemption.invoice, amount: redemption.amount, paymentMethod: 9 });
      return Object.assign(paid, { redeemedAmount: redemption.amount });
    }, (error, result) => {
      if (error) {
        return this.fail(error);
      }
      invoice.id = result.invoiceId;
      invoice.number = result.invoiceNumber;
      this.complete(new TransactionRecord({
        transactionNumber: result.transactionNumber, invoiceId: result.invoiceId, paymentMethod: 9, card: digitalCard,
        digitalCardInfo: new DigitalCardInfo(digitalCard.code, invoice.currency, result.redeemedAmount,
          result.balanceAmount)
      }));
    });
  }

  // Voids the redemption this context completed: the invoice is unpaid again. callback(error, record); a redemption
  // voided already: cancellationFailure.
  requestDigitalCardCancellation(callback) {
    var record = this.record;
    if (!record || this.type !== 5) {
      return callback(SDK.current.getTransactionError(50));  // cancellationFailure
    }
    serviceCall('POST', 'redemptions/' + record.transactionNumber + '/void', undefined, () => {
      var stored = storedInvoice(record.invoiceId);
      var payments = stored.payments.filter(payment => payment.transactionNumber !== record.transactionNumber);
      if (payments.length === stored.payments.length) {  // voided already
        throw SDK.current.getTransactionError(50);  // cancellationFailure
      }
      stored.payments = payments;
      stored.status = 'DRAFT';
      return {};
    }, error => callback(error, error ? undefined : record));
  }

  // Ends a payment in progress: the completed handler gets TransactionError.merchantCancel, then handler(error,
  // message); with none in progress handler gets cancellationFailure.
  requestPaymentCancellation(handler) {
    if (!this.isPaymentInRetryOrProgress()) {
      return handler(SDK.current.getTransactionError(50));
    }
    this.fail(SDK.current.getTransactionError(49));
    handler();
  }

  clear(callback) {
    if (this.isPaymentInRetryOrProgress()) {
      return callback(SDK.current.getTransactionError(19));  // cannotClearActiveTransaction
    }
    var state = paymentState();
    if (state.transactionContext === this) {
      state.transactionContext = undefined;
    }
    callback();
  }

  fail(error) {
    this.paymentState = 0;
    this.notify('completed', error);
  }

  complete(record) {
    hide(this, 'record', record);
    this.paymentState = 3;  // complete
    paymentState().records[record.transactionNumber] = record;
    this.notify('completed', this.vaultError, record);
  }
};

function cardMethod(card) {
  return card.formFactor === 4 || card.formFactor === 5 ? 10 : 4;  // keyIn for manual entry, else card
}

var AUTH_STATUSES = ['pending', 'canceled'];  // AuthStatus codes

var TransactionManager = class TransactionManager {
  // A context for a sale of invoice; without a merchant: MerchantError.notInitialized.
  createTransaction(invoice, callback) {
    this.newContext(invoice, 0, callback);
  }

  createVaultTransaction(callback) {
    this.newContext(undefined, 4, callback);
  }

  newContext(invoice, type, callback) {
    var state = paymentState();
    if (!state.merchant) {
      return callback(SDK.current.getMerchantError(3));
    }
    callback(undefined, state.transactionContext = new TransactionContext(invoice, type));
  }

  getCurrentTransactionContext() {
    return paymentState().transactionContext;
  }

  // A refund context for a payment of the invoice (transactionNumber, or the last one), refunded by paymentMethod
  // (default: the payment's). No invoice id: missingInvoiceId; one the service lacks: invoiceLoadFailed; no such
  // payment: missingTransactionNumber.
  createRefundTransaction(invoiceId, transactionNumber, paymentMethod, callback) {
    if (!invoiceId) {
      return callback(SDK.current.getTransactionError(14));
    }
    serviceCall('GET', 'invoices/' + invoiceId, undefined, () => storedInvoice(invoiceId), (error, data) => {
      if (error) {
        return callback(error);
      }
      var invoice = invoiceFromData(data);
      var sale = transactionNumber ?
        invoice.payments.filter(payment => payment.transactionNumber === transactionNumber)[0] :
        invoice.payments[invoice.payments.length - 1];
      if (!sale) {
        return callback(SDK.current.getTransactionError(39));
      }
      var context = new TransactionContext(invoice, 2);  // Refund
      hide(context, 'sale', sale);
      hide(context, 'refundMethod', paymentMethod || sale.paymentMethod);
      callback(undefined, paymentState().transactionContext = context);
    });
  }

  createCashOrCheckRefundTransaction(invoiceId, callback) {
    this.createRefundTransaction(invoiceId, undefined, undefined, callback);
  }

  createCardRefundTransaction(invoiceId, callback) {
    this.createRefundTransaction(invoiceId, undefined, 4, callback);
  }

  // Offline payments need a merchant.
  getOfflinePaymentEligibility() {
    return !!paymentState().merchant;
  }

  getOfflinePaymentEnabled() {
    return paymentState().offline.enabled;
  }

  // While enabled, payments are queued (OfflinePaymentStatus, state Active) and the context's offline-addition
  // handler gets their record.
  startOfflinePayment(callback) {
    if (!this.getOfflinePaymentEligibility()) {
      return callback(SDK.current.getMerchantError(11));  // offlinePaymentIneligible
    }
    paymentState().offline.enabled = true;
    callback(undefined, offlineInfo());
  }

  stopOfflinePayment(callback) {
    paymentState().offline.enabled = false;
    callback(undefined, offlineInfo());
  }

  // Sends each queued payment to the service: Completed with its transaction number, or Failed with the error.
  startReplayOfflineTxns(callback) {
    var offline = paymentState().offline;
    var queued = offline.statuses.filter(status => status.state === 3);
    offline.replaying = true;
    var replay = i => {
      if (i === queued.length || !offline.replaying) {
        offline.replaying = false;
        return callback(undefined, offlineInfo());
      }
      var status = queued[i];
      status.replay++;
      var body = {
        invoice: status.invoice, amount: status.amount, paymentMethod: status.paymentType,
        card: cardSummary(status.card), intent: 'sale'
      };
      serviceCall('POST', 'payments', body, localPayment, (error, result) => {
        if (error) {
          status.state = 2;  // Failed
          status.errNo = parseInt(error.code, 10) || 0;
          status.errMessage = error.message;
        } else {
          status.state = 1;  // Completed
          status.transactionNumber = result.transactionNumber;
          status.appInvoice.id = status.invoice.id = status.invoiceId = result.invoiceId;
          status.appInvoice.number = status.invoice.number = status.invoiceNumber = result.invoiceNumber;
        }
        replay(i + 1);
      });
    };
    replay(0);
  }

  stopReplayOfflineTxns(callback) {
    paymentState().offline.replaying = false;
    callback(undefined, offlineInfo());
  }

  getOfflinePaymentStatus(callback) {
    callback(undefined, offlineInfo());
  }

  // QRC payments need a merchant.
  getQRCEligibility() {
    return !!paymentState().merchant;
  }

  getSupportedQRCProviders() {
    return ['Paypal', 'Venmo'];  // TransactionBeginOptionsQRCProvider
  }

  // The authorizations created between the two dates with one of the statuses (AuthStatus codes; none: any),
  // pageSize at a time: callback(error, authorizations, nextPageToken when more remain).
  retrieveAuthorization(startDateTime, endDateTime, pageSize, statuses, callback) {
    this.authorizationPage({
      startTime: startDateTime.getTime(), endTime: endDateTime.getTime(), pageSize: pageSize,
      statuses: (statuses || []).map(code => AUTH_STATUSES[code])
    }, callback);
  }

  retrieveAuthorizationUsingToken(nextPageToken, callback) {
    this.authorizationPage({ nextPageToken: nextPageToken }, callback);
  }

  authorizationPage(query, callback) {
    serviceCall('POST', 'authorizations/search', query, localAuthorizations, (error, page) => {
      if (error) {
        return callback(error);
      }
      callback(undefined, page.authorizations.map(authorizedTransaction), page.nextPageToken);
    });
  }

  voidAuthorization(authorizationId, callback) {
    serviceCall('POST', 'authorizations/' + authorizationId + '/void', undefined, () => {
      pendingAuthorization(authorizationId).status = 'canceled';
      return {};
    }, error => callback(error));
  }

  captureAuthorization(authorizationId, invoiceId, totalAmount, gratuityAmount, currency, callback) {
    this.captureAuthorizationWithSig(authorizationId, invoiceId, totalAmount, gratuityAmount, currency, undefined,
      callback);
  }

  captureAuthorizationWithSig(authorizationId, invoiceId, totalAmount, gratuityAmount, currency, base64SignatureJpeg,
    callback) {
    this.capture(authorizationId, {
      invoiceId: invoiceId, total: totalAmount, gratuity: gratuityAmount, currency: currency,
      signature: base64SignatureJpeg
    }, callback);
  }

  // Captures body.total of a pending authorization: the invoice is paid. callback(error, captureId). A total above the
  // authorized amount (gratuity aside) or another invoice's id: captureValidationFailed.
  capture(authorizationId, body, callback) {
    serviceCall('POST', 'authorizations/' + authorizationId + '/capture', body, capture => {
      var authorization = pendingAuthorization(authorizationId);
      if (capture.invoiceId !== authorization.invoiceId ||
        amountOf(capture.total) - amountOf(capture.gratuity) > amountOf(authorization.authorizedAmount)) {
        throw SDK.current.getTransactionError(26);
      }
      var invoice = storedInvoice(authorization.invoiceId);
      authorization.status = 'captured';
      authorization.captureId = nextId('CAPTURE-');
      invoice.payments.push({
        transactionNumber: authorizationId, paymentMethod: authorization.paymentMethod, amount: capture.total,
        card: authorization.card
      });
      invoice.status = 'PAID';
      return { captureId: authorization.captureId };
    }, (error, result) => callback(error, error ? undefined : result.captureId));
  }
};

// The service's authorization list: query {startTime, endTime (ms), pageSize, statuses (names)}, or {nextPageToken}.
function localAuthorizations(query) {
  var offset = 0;
  if (query.nextPageToken) {
    var rest = paymentStore.pages[query.nextPageToken];
    if (!rest) {
      throw SDK.current.getTransactionError(27);  // authRetrieveValidationFailed
    }
    delete paymentStore.pages[query.nextPageToken];
    query = rest.query;
    offset = rest.offset;
  }
  var store = paymentStore.authorizations;
  var found = Object.keys(store).map(id => store[id]).filter(authorization =>
    authorization.timeCreated >= query.startTime && authorization.timeCreated <= query.endTime &&
    (!query.statuses.length || query.statuses.indexOf(authorization.status) >= 0));
  var end = offset + (query.pageSize || found.length);
  var nextPageToken;
  if (end < found.length) {
    nextPageToken = nextId('PAGE-');
    paymentStore.pages[nextPageToken] = { query: query, offset: end };
  }
  return { authorizations: found.slice(offset, end), nextPageToken: nextPageToken };
}

// ==== invoicing
//
// The invoicing service and its data. InvoicingService's statics ask the service through serviceCall, as the payments
// do; the in-memory service answers from paymentStore.invoices, so the invoices that payments made through the SDK are
// the ones listed, searched and summed. Each answer, the store's or an intercepted one, is built into the holders
// below. The InvoiceItem functions are in the payments section, with the class.

// data's fields on a new cls (undefined for no data).
function holder(cls, data) {
  return data && Object.assign(new cls(), data);
}

function storedInvoices() {
  var store = paymentStore.invoices;
  return Object.keys(store).map(id => store[id]);
}

// The service's search: the stored invoices with the query's status and number (those it gives), pageSize of them
// (all when 0 or unset) from startIndex; totalCount, how many were found, when totalCountRequired.
function localInvoices(query) {
  var found = storedInvoices().filter(invoice =>
    (!query.status || invoice.status === query.status) && (!query.number || invoice.number === query.number));
  var start = query.startIndex || 0;
  var end = query.pageSize ? start + query.pageSize : found.length;
  return {
    invoices: found.slice(start, end), totalCount: query.totalCountRequired ? found.length : undefined,
    hasMore: end < found.length
  };
}

function findInvoices(query, callback) {
  serviceCall('POST', 'invoices/search', query, localInvoices, (error, page) => callback(error,
    page && Object.assign(new InvoiceListResponse(), page, { invoices: page.invoices.map(invoiceFromData) })));
}

var SUMMARY_SECTIONS = ['pastDueSection', 'awaitingPaymentSection', 'draftSection', 'paidSection'];

// The section each status counts in. The store's invoices are DRAFT until paid and none is sent to a payer, so none
// awaits payment or is past due.
var STATUS_SECTIONS = {
  DRAFT: 'draftSection', PAID: 'paidSection', PARTIALLY_REFUNDED: 'paidSection', REFUNDED: 'paidSection'
};

// The service's account summary: per section, how many invoices (totalCount), their totals, and what was paid on them
// and refunded; outstandingAmount, what the unpaid ones (all but the paid section's) still owe.
function localSummary() {
  var sums = {};
  SUMMARY_SECTIONS.forEach(name => {
    sums[name] = { count: 0, total: 0, paid: 0, refunded: 0 };
  });
  storedInvoices().forEach(invoice => {
    var sum = sums[STATUS_SECTIONS[invoice.status]];
    sum.count++;
    sum.total += amountOf(invoice.total);
    sum.paid += sumOf(invoice.payments);
    sum.refunded += sumOf(invoice.refunds);
  });
  var summary = {};
  var outstanding = 0;
  SUMMARY_SECTIONS.forEach(name => {
    var sum = sums[name];
    summary[name] = {
      totalCount: { value: String(sum.count) }, totalAmount: money(sum.total), paidAmount: money(sum.paid),
      refundedAmount: money(sum.refunded)
    };
    if (name !== 'paidSection') {
      outstanding += sum.total - sum.paid;
    }
  });
  summary.outstandingAmount = money(outstanding);
  return summary;
}

// The service's invoice templates: it keeps one for the loaded merchant, its default, an invoice in the merchant's
// currency whose merchantInfo holds the merchant's email address, business name and address.
function localTemplates() {
  var merchant = paymentState().merchant;
  if (!merchant) {
    return { templates: [] };
  }
  var template = new RetailInvoice(merchant.currency);
  template.merchantInfo = holder(InvoiceMerchantInfo,
    { email: merchant.emailAddress, businessName: merchant.businessName, address: merchant.address });
  return { templates: [template] };
}

// Every callback gets (error, result): a PayPalError, or undefined and the result.
var InvoicingService = class InvoicingService {
  // A page of the invoices.
  static getInvoices(request, callback) {
    findInvoices({
      startIndex: request.startIndex, pageSize: request.pageSize, totalCountRequired: request.totalCountRequired
    }, callback);
  }

  // A page of the invoices with the request's status and number (those it gives), with the count of all found.
  static searchInvoices(request, callback) {
    findInvoices({
      status: request.status, number: request.number, startIndex: request.startIndex, pageSize: request.pageSize,
      totalCountRequired: true
    }, callback);
  }

  // The invoice with that id; one the service lacks: TransactionError.invoiceLoadFailed.
  static getInvoice(invoiceId, callback) {
    serviceCall('GET', 'invoices/' + invoiceId, undefined, () => storedInvoice(invoiceId),
      (error, data) => callback(error, data && invoiceFromData(data)));
  }

  // A number no invoice has: the next of the service's numbers.
  static getNextInvoiceNumber(callback) {
    serviceCall('POST', 'invoices/next-number', undefined, () => ({ number: nextId('') }),
      (error, result) => callback(error, result && result.number));
  }

  static getAccountSummary(callback) {
    serviceCall('GET', 'invoices/summary', undefined, localSummary, (error, data) => {
      var summary = holder(AccountSummary, data);
      if (summary) {
        SUMMARY_SECTIONS.forEach(name => {
          summary[name] = holder(AccountSummarySection, data[name]);
        });
      }
      callback(error, summary);
    });
  }

  static getTemplates(callback) {
    serviceCall('GET', 'invoices/templates', undefined, localTemplates, (error, data) => callback(error,
      data && holder(InvoiceTemplatesResponse, { templates: data.templates.map(invoiceFromData) })));
  }

  // Uploads the file at fileHandle (a path) as contentType: an attachment named after the path's last part, at the
  // service's URL for it. This engine reads no files: the service gets the handle. No handle: SdkError.fileNotFound.
  static uploadFile(fileHandle, contentType, callback) {
    if (!fileHandle) {
      return callback(SDK.current.getSdkError(2));
    }
    serviceCall('POST', 'files', { fileHandle: fileHandle, contentType: contentType }, file => {
      var name = file.fileHandle.split('/').pop();
      return { name: name, url: serviceUrl('files/' + nextId('FILE-') + '/' + name) };
    }, (error, attachment) => callback(error, holder(InvoiceAttachment, attachment)));
  }
};

// The actions an invoice's status allows (InvoiceAction codes): a draft, unpaid, can be sent, edited, paid or deleted
// (Send, Edit, RecordPayment, Delete); a paid invoice can be refunded until it is wholly refunded (RecordRefund).
var INVOICE_ACTIONS = { DRAFT: [2, 7, 4, 1], PAID: [5], PARTIALLY_REFUNDED: [5], REFUNDED: [] };

var InvoiceActions = class InvoiceActions {
  static availableActions(invoice) {
    return (INVOICE_ACTIONS[invoice.status] || []).slice();
  }
};

// The service's limits for invoices, this stand-in's own choice (nothing here enforces them): precisions in decimal
// places, lengths in characters, rates in percent.
var INVOICE_LIMITS = {
  taxRateDecimalPrecision: '3', discountPercentageDecimalPrecision: '2', invoiceNumberMaxLength: '25',
  invoiceTermsMaxLength: '4000', invoiceNoteMaxLength: '4000', invoiceMerchantMemoMaxLength: '500',
  invoiceReferenceMaxLength: '60', itemQuantityDecimalPrecision: '3', itemQuantityMax: '10000',
  itemQuantityMin: '0.001', itemNameMaxLength: '200', itemDescriptionMaxLength: '1000', itemPriceMax: '1000000',
  taxRateMaxValue: '100'
};

var InvoiceConstants = class InvoiceConstants {
};

Object.keys(INVOICE_LIMITS).forEach(name => {
  InvoiceConstants[name] = () => ({ value: INVOICE_LIMITS[name] });
});

var Country = class Country {
  constructor(code, name) {
    this.code = code;
    this.name = name;
  }
};

// The countries the platform knows (its ISO 3166 codes), named in the device's language.
var Countries = class Countries {
  static countries() {
    return nativeInterface.countryCodes().split(',').map(code => new Country(code, nativeInterface.countryName(code)));
  }

  // Undefined for a code the platform does not know.
  static countryForCountryCode(countryCode) {
    var known = nativeInterface.countryCodes().split(',').indexOf(countryCode) >= 0;
    return known ? nativeInterface.countryName(countryCode) : undefined;
  }
};

// Whether any field holds a value: a non-empty string, or an address that has one (a flag such as isPrimary is none).
function hasAnyValue(data) {
  return Object.keys(data).some(key => {
    var value = data[key];
    return typeof value === 'string' ? value !== '' : !!value && typeof value.hasAnyValue === 'function' &&
      value.hasAnyValue();
  });
}

var InvoiceAddress = class InvoiceAddress {
  hasAnyValue() {
    return hasAnyValue(this);
  }
};

var InvoiceBillingInfo = class InvoiceBillingInfo {
  hasAnyValue() {
    return hasAnyValue(this);
  }
};

var InvoiceAttachment = class InvoiceAttachment {
  // url, percent-encoded where it holds characters a URL cannot (such as a space in a file name).
  usableURL() {
    return this.url && encodeURI(this.url);
  }
};

var InvoiceListRequest = class InvoiceListRequest {
};

var InvoiceListResponse = class InvoiceListResponse {
};

var InvoiceSearchRequest = class InvoiceSearchRequest {
};

var InvoiceTemplatesResponse = class InvoiceTemplatesResponse {
};

var AccountSummary = class AccountSummary {
};

var AccountSummarySection = class AccountSummarySection {
};

var InvoiceCCInfo = class InvoiceCCInfo {
};

var InvoiceMerchantInfo = class InvoiceMerchantInfo {
};

var InvoiceMetaData = class InvoiceMetaData {
};

var InvoiceNotification = class InvoiceNotification {
};

var InvoiceCustomAmount = class InvoiceCustomAmount {
};

// ==== devices and simulation

// Finds card readers through the Java scanner (DeviceScanner), makes their devices (PaymentDevice) and keeps the
// reader in use. Emits deviceDiscovered(device) for each reader a scan finds.
var DeviceManager = class DeviceManager extends EventEmitter {
  constructor() {
    super();
    // devices: each reader found, by "name_address"; creating: who waits for a device being made; scanState: the
    // running scan, nextScan: the one asked for meanwhile; activeReader: the reader in use; lastActive: the last one
    // used, lastActiveBluetooth: the name of the last Bluetooth one.
    hide(this, 'devices', {});
    hide(this, 'creating', {});
    hide(this, 'scanState', undefined);
    hide(this, 'nextScan', undefined);
    hide(this, 'activeReader', undefined);
    hide(this, 'lastActive', undefined);
    hide(this, 'lastActiveBluetooth', undefined);
  }

  // scan: {config (a ReaderConfiguration), found(device) once for each reader it finds, ended(error)}. The Java scanner
  // keeps one scan's callback, so a scan asked for while another runs starts once that one has ended. A scan ends
  // when it is stopped, by itself after SCAN_TIME, or at once with bluetoothDisabled when Bluetooth is off and it
  // looks for Miura or Ingenico readers.
  startScan(scan) {
    if (this.scanState) {
      this.nextScan = scan;
      return this.stopScan();
    }
    this.scanState = scan;
    scan.seen = {};
    setTimeout(() => this.scanState === scan && this.stopScan(), SCAN_TIME);
    var simulation = SDK.current.state.simulation;
    nativeInterface.setSimulateDevice(!!simulation && simulation.deviceType === MIURA_SIMULATOR);
    try {
      DeviceScanner.current.native.start(scan.config, error => {
        var next = this.nextScan;
        this.scanState = undefined;
        this.nextScan = undefined;
        scan.ended(error);
        if (next) {
          this.startScan(next);
        }
      });
    } catch (e) {
      this.scanState = undefined;
      throw e;
    }
  }

  stopScan() {
    if (this.scanState) {
      DeviceScanner.current.native.stop(undefined);
    }
  }

  // A reader the Java scanner reports ({id: its name, address, manufacturer, connectionType}) joins the running scan
  // if the scan asks for its manufacturer (the Java side filters by name and address) and has not had it yet.
  discovered(reader) {
    var scan = this.scanState;
    var manufacturers = scan ? scan.config.manufacturerName : [];
    var key = reader.id + '_' + reader.address;
    if (!scan || scan.seen[key] || (manufacturers.length && manufacturers.indexOf(reader.manufacturer) < 0)) {
      return;
    }
    scan.seen[key] = true;
    this.deviceFor(reader, (error, device) => {
      if (!device) {
        return log('error', 'DeviceManager', 'No device for ' + reader.id + ': ' + (error && error.message));
      }
      this.emit('deviceDiscovered', device);
      if (this.scanState === scan) {
        scan.found(device);
      }
    });
  }

  // cb(error, device) with the device of a reported reader: the one made before, else a new one that the Java side
  // makes (an audio-jack reader has no Java half).
  deviceFor(reader, cb) {
    var key = reader.id + '_' + reader.address;
    if (this.devices[key]) {
      return cb(undefined, this.devices[key]);
    }
    if (this.creating[key]) {
      return this.creating[key].push(cb);
    }
    this.creating[key] = [cb];
    var made = (error, device) => {
      var waiting = this.creating[key];
      delete this.creating[key];
      if (device) {
        this.devices[key] = device;
      }
      waiting.forEach(w => w(error || undefined, device || undefined));
    };
    if (reader.manufacturer === 'roam') {
      made(undefined, new DeviceBuilder().build('roam', reader.id, reader.connectionType, undefined, undefined,
        reader.address));
    } else {
      nativeInterface.createDevice(reader, made);
    }
  }

  // Connects device and makes it the active reader: cb(error, device).
  connect(device, cb) {
    device.connect(error => {
      if (error) {
        return cb(error);
      }
      this.setActiveReader(device);
      cb(undefined, device);
    });
  }

  // Scans with config and connects the first reader found that has a Java half to connect (an audio-jack reader has
  // none): cb(error, reader). A scan that ends first gives its error, or noReaderFound.
  searchAndConnectWithConfig(config, cb) {
    var connecting = false;
    this.startScan({
      config: config,
      found: device => {
        if (!connecting && device.native) {
          connecting = true;
          this.stopScan();
          this.connect(device, cb);
        }
      },
      ended: error => {
        if (!connecting) {
          cb(error || sdkError('noReaderFound'));
        }
      }
    });
  }

  // Opens the reader screens (Java: DeviceConnectionActivity) on a scan of all readers. cb(error, reader) follows the
  // first result they give: the reader picked and connected ("done"), userCancelled ("cancel", which stops the scan) or
  // bluetoothDisabled; on refresh ("scan") they open again, on a new scan.
  searchAndConnect(cb) {
    var answered = false;
    nativeInterface.showReaderScreens(new CardReaderScanAndDiscoverOptions(), result => {
      if (answered) {
        return;
      }
      answered = true;
      if (result === 'scan') {
        return this.searchAndConnect(cb);
      }
      if (result === 'done') {
        return cb(undefined, this.activeReader);
      }
      this.stopScan();
      cb(sdkError(result === 'bluetoothDisabled' ? result : 'userCancelled'));
    });
  }

  searchAndConnectWithoutCallback() {
    this.searchAndConnect(() => {});
  }

  scanAndAutoConnectToBluetoothReader(readerName, cb) {
    var config = new ReaderConfiguration([]);
    config.name = [readerName];
    config.connectionType = [CONNECTION_TYPE_NAMES.indexOf('bluetooth')];
    this.searchAndConnectWithConfig(config.setAutoConnect(true), cb);
  }

  connectToLastActiveReader(cb) {
    var device = this.lastActive;
    if (!device) {
      return cb(deviceError('lastActiveReaderNotFound'));
    }
    if (device.isConnected()) {
      this.setActiveReader(device);
      return cb(undefined, device);
    }
    this.connect(device, cb);
  }

  setActiveReader(device) {
    this.activeReader = device || undefined;
    if (device) {
      this.lastActive = device;
      if (device.connectionType === CONNECTION_TYPE_NAMES.indexOf('bluetooth')) {
        this.lastActiveBluetooth = device.id;
      }
    }
  }

  getActiveReader() {
    return this.activeReader;
  }

  isConnectedToMiura() {
    var reader = this.activeReader;
    return !!reader && reader.manufacturer === 'miura' && reader.isConnected();
  }

  getDiscoveredDevices() {
    return Object.keys(this.devices).map(key => this.devices[key]);
  }

  getLastActiveBluetoothReader() {
    return this.lastActiveBluetooth;
  }

  // cb(devices): the devices of the bonded Bluetooth readers, told by their names ("PayPal-" or "PPHere-" for Ingenico,
  // "PayPal " for Miura, as the Java scanner tells them).
  getPairedBluetoothDevices(cb) {
    DeviceScanner.current.native.getBTList(bonded => {
      var readers = bonded.map(b => ({
        id: b.id, address: b.address, connectionType: CONNECTION_TYPE_NAMES.indexOf('bluetooth'),
        manufacturer: /^(PayPal-|PPHere-)/.test(b.id) ? 'ingenico' : /^PayPal /.test(b.id) ? 'miura' : undefined
      })).filter(reader => reader.manufacturer);
      var devices = [];
      var left = readers.length;
      if (!left) {
        return cb(devices);
      }
      readers.forEach(reader => this.deviceFor(reader, (error, device) => {
        if (device) {
          devices.push(device);
        }
        if (--left === 0) {
          cb(devices);
        }
      }));
    });
  }

  stopScanningForBluetoothReaders() {
    this.stopScan();
  }

  // A scan has no way on past an error.
  shouldStopScanning(error) {
    return !!error;
  }

  // The payments' hook: the active reader reads a card for context (a TransactionContext), whose presentCard(card)
  // follows. False when no reader is connected.
  promptForPayment(context) {
    var reader = this.activeReader;
    if (!reader || !reader.isConnected()) {
      return false;
    }
    reader.readCard(context);
    return true;
  }

  // A reader that disconnected is no longer the active one; a removed one is forgotten.
  readerDisconnected(device) {
    if (this.activeReader === device) {
      this.activeReader = undefined;
    }
  }

  readerRemoved(device) {
    delete this.devices[device.id + '_' + device.address];
    if (this.lastActive === device) {
      this.lastActive = undefined;
    }
  }
};

var SimulationManager = class SimulationManager {
  // -- fake responses and simulated errors (merchant and payments)

  // With fake responses on, the in-memory service answers every service call; the network interceptor is passed by.
  enableFakeResponse() {
    paymentState().fakeResponses = true;
  }

  disableFakeResponse() {
    paymentState().fakeResponses = false;
  }

  // The next service call fails with error: it becomes errorToSimulate (which Java may also set), used once.
  // Returns whether an error was given.
  simulateError(error) {
    this.errorToSimulate = error || undefined;
    return !!error;
  }

  // -- simulated readers (devices and simulation)

  // Chooses what the simulated reader presents, as SDK.simulateDevice does: deviceType (DeviceSimulatorType; Miura is
  // the simulated reader), useCase (SimulatorUseCase: how the card is read) and the card as JSON, with any of pan,
  // expiration, cardholderName, track2.
  simulateDevice(deviceType, useCase, jsonResponseData) {
    SDK.current.simulateDevice(deviceType, useCase, jsonResponseData);
  }
};

// native: the Java scanner's JS object (getBTList, start, stop; DeviceScanner.createJSScanner).
var DeviceScanner = class DeviceScanner {
  constructor(native) {
    hide(this, 'native', native);
    DeviceScanner.current = this;
  }

  // A reader the Java scanner found: {id (its name), address, manufacturer, connectionType}.
  onDiscovered(reader) {
    SDK.current.deviceManager.discovered(reader);
  }
};

// How long a scan looks for readers before it stops by itself, in ms: this stand-in's own choice.
var SCAN_TIME = 10000;

// The names the Java side gives deviceManufacturer's and readerConnectionType's codes.
var MANUFACTURER_NAMES = ['miura', 'ingenico', 'bbpos', 'roam', 'verifone'];
var CONNECTION_TYPE_NAMES = ['unknown', 'audioJack', 'bluetooth', 'dockPort', 'usb', 'network'];

// FormFactor's codes of the cards a reader reads, and DeviceSimulatorType's code of the simulated reader.
var FORM_FACTORS = { none: 0, swipe: 1, chip: 2, contactless: 3 };
var MIURA_SIMULATOR = 1;

function deviceError(name) {
  return SDK.current.getDeviceError(ERROR_NAMES.DeviceError.indexOf(name));
}

function sdkError(name) {
  return SDK.current.getSdkError(ERROR_NAMES.SdkError.indexOf(name));
}

// Bytes are arrays of numbers 0-255. This V8 has no atob or btoa.
var BASE64_DIGITS = 'ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/';

function base64Encode(bytes) {
  var text = '';
  for (var i = 0; i < bytes.length; i += 3) {
    var n = (bytes[i] << 16) | ((bytes[i + 1] || 0) << 8) | (bytes[i + 2] || 0);
    text += BASE64_DIGITS[n >> 18] + BASE64_DIGITS[(n >> 12) & 63] +
      (i + 1 < bytes.length ? BASE64_DIGITS[(n >> 6) & 63] : '=') + (i + 2 < bytes.length ? BASE64_DIGITS[n & 63] : '=');
  }
  return text;
}

function base64Decode(text) {
  var bytes = [];
  var n = 0;
  var bits = 0;
  for (var i = 0; i < text.length && text[i] !== '='; i++) {
    n = ((n & 0xFFFF) << 6) | BASE64_DIGITS.indexOf(text[i]);
    bits += 6;
    if (bits >= 8) {
      bits -= 8;
      bytes.push((n >> bits) & 255);
    }
  }
  return bytes;
}

function hexEncode(bytes) {
  return bytes.map(b => (b < 16 ? '0' : '') + b.toString(16).toUpperCase()).join('');
}

function hexDecode(text) {
  var bytes = [];
  for (var i = 0; i + 1 < text.length; i += 2) {
    bytes.push(parseInt(text.substr(i, 2), 16));
  }
  return bytes;
}

function asciiBytes(text) {
  return String(text).split('').map(c => c.charCodeAt(0) & 255);
}

// BER-TLV, as readers send their data: a tag (two bytes when the first one's low five bits are all set), a length
// (below 128 one byte, else 0x81 or 0x82 and one or two bytes), the value. encode takes [[tag, bytes], ...]; decode
// gives the values by tag and leaves out a cut-off rest.
var Tlv = {
  encode(items) {
    var bytes = [];
    items.forEach(item => {
      var tag = item[0];
      var value = item[1];
      var length = value.length;
      bytes = bytes.concat(tag > 255 ? [tag >> 8, tag & 255] : [tag],
        length > 255 ? [0x82, length >> 8, length & 255] : length > 127 ? [0x81, length] : [length], value);
    });
    return bytes;
  },

  decode(bytes) {
    var values = {};
    var i = 0;
    while (i < bytes.length) {
      var tag = bytes[i++];
      if ((tag & 0x1F) === 0x1F) {
        tag = (tag << 8) | bytes[i++];
      }
      var length = bytes[i++];
      if (length === 0x81) {
        length = bytes[i++];
      } else if (length === 0x82) {
        length = (bytes[i] << 8) | bytes[i + 1];
        i += 2;
      }
      if (!(i + length <= bytes.length)) {
        break;
      }
      values[tag] = bytes.slice(i, i + length);
      i += length;
    }
    return values;
  }
};

// The frames a Miura or Verifone reader and the SDK exchange: NAD (1), PCB (0 for a command and its answer, 0x40 for
// what the reader sends unasked), LEN, the data (a command, or an answer that ends in its two status bytes, 90 00 for
// success), LRC (the XOR of every byte before it).
var ReaderFrame = {
  make(pcb, data) {
    var frame = [1, pcb, data.length].concat(data);
    return frame.concat([frame.reduce((lrc, b) => lrc ^ b, 0)]);
  },

  // {frames: [{pcb, data}], rest: the bytes of a frame still coming}. A frame with a wrong LRC is dropped.
  parse(bytes) {
    var frames = [];
    var i = 0;
    while (i + 3 <= bytes.length && i + 4 + bytes[i + 2] <= bytes.length) {
      var end = i + 3 + bytes[i + 2];
      var frame = bytes.slice(i, end);
      if (frame.reduce((lrc, b) => lrc ^ b, 0) === bytes[end]) {
        frames.push({ pcb: frame[1], data: frame.slice(3) });
      }
      i = end + 1;
    }
    return { frames: frames, rest: bytes.slice(i) };
  }
};

// The command (CLA INS P1 P2) that asks a reader for a card, and the success status.
var READ_CARD = [0xD0, 0x60, 0x00, 0x00];
var STATUS_OK = [0x90, 0x00];

// A reader answers with the card's data in the template E1: the card's fields as ASCII text by tag, and the POS entry
// mode (9F39: 90 swiped, 05 chip, 07 contactless).
var CARD_TEMPLATE = 0xE1;
var CARD_TAGS = { pan: 0x5A, expiration: 0x5F24, cardholderName: 0x5F20, track2: 0x57 };
var ENTRY_MODE = 0x9F39;
var ENTRY_MODES = { 0x90: FORM_FACTORS.swipe, 0x05: FORM_FACTORS.chip, 0x07: FORM_FACTORS.contactless };

// The card (a MagneticCard when swiped, else a Card) in a reader's answer data, read by reader; undefined when the
// data holds no card. The payment fills in the digits it shows from the pan.
function cardFromData(data, reader) {
  var template = Tlv.decode(data)[CARD_TEMPLATE];
  if (!template) {
    return undefined;
  }
  var values = Tlv.decode(template);
  var formFactor = ENTRY_MODES[(values[ENTRY_MODE] || [])[0]] || FORM_FACTORS.none;
  var card = Object.assign(formFactor === FORM_FACTORS.swipe ? new MagneticCard() : new Card(),
    { formFactor: formFactor, failed: false, reader: reader, timestamp: new Date().toISOString() });
  Object.keys(CARD_TAGS).filter(name => values[CARD_TAGS[name]]).forEach(name => {
    card[name] = String.fromCharCode.apply(null, values[CARD_TAGS[name]]);
  });
  return card;
}

// Makes a reader's device (Java: GenericPaymentDevice, IngenicoBluetoothDevice, MiuraPaymentDevice).
var DeviceBuilder = class DeviceBuilder {
  build(manufacturer, name, connectionType, native, model, address) {
    return new PaymentDevice(manufacturer, name, connectionType, native, model, address);
  }
};

// A card reader. native is its Java half (connect, disconnect, isConnected, send and, where the reader takes
// updates, enableFirmwareUpdateMode, updateFirmware, isUnsFileValid); the Java half calls received, onDisconnected,
// forceDisconnect and removed.
var PaymentDevice = class PaymentDevice {
  constructor(manufacturer, name, connectionType, native, model, address) {
    this.id = name;
    this.address = address;
    this.manufacturer = manufacturer;
    this.connectionType = connectionType;
    this.model = model;
    this.status = new DeviceStatus();
    this.pendingUpdate = new DeviceUpdate(this);
    hide(this, 'native', native);
    // The payment a card is being read for, and the reader's bytes not yet read as whole frames.
    hide(this, 'cardContext', undefined);
    hide(this, 'pending', []);
  }

  isConnected() {
    return !!this.native && this.native.isConnected();
  }

  // cb(error) once connected or failed. A connected reader's firmware is asked of the service.
  connect(cb) {
    if (!this.native) {
      return cb(deviceError('cardReaderNotAvailable'));
    }
    this.native.connect(error => {
      this.status.isReady = !error;
      this.status.error = error || undefined;
      if (!error) {
        this.askFirmware();
      }
      cb(error || undefined);
    });
  }

  // The service answers {fwFileLocation} when it has a firmware file for this reader, which becomes the pending (and,
  // when valid, required) update's; the in-memory service keeps no firmware, so it answers none.
  askFirmware() {
    var path = 'readers/' + [this.manufacturer, this.model, this.id].map(part => encodeURIComponent(part || '')).join('/');
    serviceCall('GET', path + '/firmware', undefined, () => ({}), (error, firmware) => {
      if (error) {
        return log('warn', 'PaymentDevice', this.id + ': no firmware answer: ' + error.message);
      }
      this.pendingUpdate.fwFileLocation = firmware.fwFileLocation || undefined;
      this.pendingUpdate.validateUpdateEligibility();
    });
  }

  disconnect(cb) {
    var done = () => {
      this.disconnected(undefined);
      cb();
    };
    return this.native ? this.native.disconnect(done) : done();
  }

  // Asks the reader for a card for context (a TransactionContext): context.presentCard(card) follows. An Ingenico
  // reader is not asked: it tells of a card when one is inserted, swiped or tapped.
  readCard(context) {
    this.cardContext = context;
    if (this.manufacturer !== 'ingenico') {
      this.sendCommand('readCard', READ_CARD);
    }
  }

  // A Miura reader takes the frame as it is; a provider's (Verifone) takes it as a write, and answers when read.
  sendCommand(name, command) {
    var frame = base64Encode(ReaderFrame.make(0, command));
    if (this.manufacturer === 'miura') {
      this.native.send(name, frame, error => this.failed(name, error));
    } else {
      this.native.send(name, JSON.stringify({ request: frame, readerAction: 'write' }), error => this.failed(name, error));
      this.readAnswer();
    }
  }

  readAnswer() {
    this.native.send('read', JSON.stringify({ readerAction: 'read' }), error => this.failed('read', error));
  }

  failed(commandName, error) {
    log('error', 'PaymentDevice', this.id + ': ' + commandName + ' failed: ' + (error && error.message));
  }

  // The reader's data: Base64 bytes (Miura, a provider's reader) or an Ingenico event {event, data, error}.
  received(data) {
    if (typeof data !== 'string') {
      return this.cardEvent(data);
    }
    var parsed = ReaderFrame.parse(this.pending.concat(base64Decode(data)));
    this.pending = parsed.rest;
    parsed.frames.forEach(frame => this.presentCard(cardFromData(frame.data.slice(0, -2), this)));
    if (this.cardContext && this.manufacturer !== 'miura' && this.isConnected()) {
      this.readAnswer();
    }
  }

  // A card inserted, swiped or tapped into an Ingenico reader: a command then reads it (the answer is its data, hex).
  cardEvent(event) {
    if (this.cardContext && !event.error && ['cardInserted', 'cardSwiped', 'cardTapped'].indexOf(event.event) >= 0) {
      this.native.send('readCard', hexEncode(READ_CARD), (error, answer) => error ? this.failed('readCard', error)
        : this.presentCard(cardFromData(hexDecode(answer), this)));
    }
  }

  presentCard(card) {
    var context = this.cardContext;
    if (card && context) {
      this.cardContext = undefined;
      context.presentCard(card);
    }
  }

  onDisconnected(error) {
    this.disconnected(error);
  }

  forceDisconnect(unused, error) {
    this.disconnected(error);
  }

  removed() {
    this.disconnected(undefined);
    SDK.current.deviceManager.readerRemoved(this);
  }

  disconnected(error) {
    this.status.isReady = false;
    this.status.error = error;
    this.cardContext = undefined;
    this.pending = [];
    SDK.current.deviceManager.readerDisconnected(this);
  }
};

// Whether a reader is ready to use, and the error that left it unready (a device's status).
var DeviceStatus = class DeviceStatus {
  constructor() {
    this.isReady = false;
    this.error = undefined;
  }
};

// percentage 0-100, measuredOn a Date, status a batteryStatus code: unknown 0, draining 1, drained 2, charging 3,
// charged 4. A drained battery is critical; it is to be told of unless it charges.
var BatteryInfo = class BatteryInfo {
  constructor(percentage, measuredOn, status) {
    this.percentage = percentage;
    this.measuredOn = measuredOn;
    this.status = status;
    this.isCharging = status === 3 || status === 4;
    this.isLevelCritical = status === 2;
    this.isLevelUpdateCritical = this.isLevelCritical && !this.isCharging;
  }
};

// A firmware update of a reader (its device's pendingUpdate). fwFileLocation is the firmware file, once one is known
// for the reader; the update installs it through the reader's native enableFirmwareUpdateMode and updateFirmware.
// Emits reconnectReader(waitTime in seconds) once installed, the reader having restarted.
var DeviceUpdate = class DeviceUpdate extends EventEmitter {
  constructor(device) {
    super();
    this.isRequired = false;
    this.wasInstalled = false;
    this.updateInProgress = false;
    this.fwFileLocation = undefined;
    hide(this, 'device', device);
  }

  // An update is required when a valid firmware file is known that is not installed yet.
  validateUpdateEligibility() {
    var native = this.device.native;
    this.isRequired = !!this.fwFileLocation && !this.wasInstalled && !!native && !!native.updateFirmware &&
      native.isUnsFileValid(this.fwFileLocation);
  }

  // No screen here asks the merchant: an offered update is taken.
  offer(cb) {
    this.beginWithTag(undefined, cb);
  }

  offerWithTag(tag, cb) {
    this.beginWithTag(tag, cb);
  }

  begin(cb) {
    this.beginWithTag(undefined, cb);
  }

  // cb(error, deviceUpgraded); tag names the update in the log.
  beginWithTag(tag, cb) {
    if (this.updateInProgress) {
      return cb(deviceError('swUpdateInProgress'), false);
    }
    this.validateUpdateEligibility();
    if (!this.isRequired) {
      return cb(undefined, false);
    }
    log('info', 'DeviceUpdate', 'Updating ' + this.device.id + (tag ? ' (' + tag + ')' : ''));
    this.updateInProgress = true;
    var native = this.device.native;
    var finish = error => {
      this.updateInProgress = false;
      if (error) {
        return cb(error, false);
      }
      this.wasInstalled = true;
      this.isRequired = false;
      this.emit('reconnectReader', 0);
      cb(undefined, true);
    };
    native.enableFirmwareUpdateMode(undefined, error => error ? finish(error) : native.updateFirmware({
      fwFileLocation: this.fwFileLocation,
      progressCallback: progress => log('debug', 'DeviceUpdate', this.device.id + ' update progress ' + progress)
    }, finish));
  }
};

// What to scan for: manufacturer (deviceManufacturer codes) and connectionType (readerConnectionType codes), name and
// address (a reader matches by either). The Java side reads the codes' names; no connection type means any.
var ReaderConfiguration = class ReaderConfiguration {
  constructor(manufacturer) {
    this.manufacturer = manufacturer || [];
    this.connectionType = [];
    this.name = [];
    this.address = [];
    this.autoConnect = false;
  }

  get manufacturerName() {
    return this.manufacturer.map(code => MANUFACTURER_NAMES[code]);
  }

  get connectionTypeValue() {
    return this.connectionType.length ? this.connectionType.map(code => CONNECTION_TYPE_NAMES[code]) : ['unknown'];
  }

  setAutoConnect(autoConnect) {
    this.autoConnect = autoConnect;
    return this;
  }
};

// A reader as the scan screen lists it; readerImgId names its picture, the drawable "reader_<manufacturer>".
var DiscoveredCardReader = class DiscoveredCardReader {
  constructor(device) {
    if (device) {
      this.readerId = device.id;
      this.readerDescription = device.id;
      this.readerImgId = 'reader_' + device.manufacturer;
      this.isConnected = device.isConnected();
    }
  }
};

// The scan screen's side of a scan: onAddedObserver starts it, for every manufacturer's readers, each reader found is
// told as onCardReaderDiscovered(DiscoveredCardReader), its end as onScanComplete(error) (bluetoothDisabled when
// Bluetooth is off, noReaderFound when it found none); connectToCardReader(readerId) connects a reader found and tells
// onConnectionStatus(error, reader).
var CardReaderScanAndDiscoverOptions = class CardReaderScanAndDiscoverOptions extends EventEmitter {
  constructor() {
    super();
    hide(this, 'readers', {});
  }

  onAddedObserver() {
    var found = 0;
    SDK.current.deviceManager.startScan({
      config: new ReaderConfiguration(MANUFACTURER_NAMES.map((name, code) => code)),
      found: device => {
        found++;
        this.readers[device.id] = device;
        this.emit('onCardReaderDiscovered', new DiscoveredCardReader(device));
      },
      ended: error => this.emit('onScanComplete', error || (found ? undefined : sdkError('noReaderFound')))
    });
  }

  connectToCardReader(readerId) {
    var device = this.readers[readerId];
    var manager = SDK.current.deviceManager;
    if (!device) {
      return this.emit('onConnectionStatus', sdkError('selectedReaderUnavailable'), undefined);
    }
    manager.stopScan();
    manager.connect(device, error => this.emit('onConnectionStatus', error, new DiscoveredCardReader(device)));
  }
};

// What the reader screens show of the reader they connect directly, the last one used (DeviceConnectorOptions.java).
var DeviceConnectorOptions = class DeviceConnectorOptions {
  constructor(device) {
    this.readerId = device.id;
    this.readerDescription = device.id;
    this.readerImgId = 'reader_' + device.manufacturer;
  }

  // Undefined when no reader has been used.
  static lastActiveReader() {
    var device = SDK.current.deviceManager.lastActive;
    return device && new DeviceConnectorOptions(device);
  }
};

// The simulated Miura reader (SimulatedMiuraBluetoothDevice): process(request) answers the Base64 frames written to
// the reader with the frames it sends back, each Base64. A read-card command gets 90 00 and then, unasked, the card
// chosen with simulateDevice (none unless a Miura is simulated); any other command 6D 00 (not supported).
var MessageInterperter = class MessageInterperter {
  process(request) {
    var replies = [];
    ReaderFrame.parse(base64Decode(request)).frames.forEach(frame => {
      if (frame.data[0] !== READ_CARD[0] || frame.data[1] !== READ_CARD[1]) {
        return replies.push(ReaderFrame.make(0, [0x6D, 0x00]));
      }
      replies.push(ReaderFrame.make(0, STATUS_OK));
      var card = simulatedCardData();
      if (card) {
        replies.push(ReaderFrame.make(0x40, card.concat(STATUS_OK)));
      }
    });
    return replies.map(base64Encode);
  }
};

// The POS entry mode of each SimulatorUseCase: MagneticCardSwipe, Chip, Contactless.
var SIMULATED_ENTRY_MODES = [0x90, 0x05, 0x07];

function simulatedCardData() {
  var simulation = SDK.current.state.simulation;
  if (!simulation || simulation.deviceType !== MIURA_SIMULATOR) {
    return undefined;
  }
  var card = JSON.parse(simulation.jsonResponseData || '{}');
  var items = [[ENTRY_MODE, [SIMULATED_ENTRY_MODES[simulation.useCase]]]];
  Object.keys(CARD_TAGS).filter(name => card[name] != null).forEach(name => {
    items.push([CARD_TAGS[name], asciiBytes(card[name])]);
  });
  return Tlv.encode([[CARD_TEMPLATE, Tlv.encode(items)]]);
}
