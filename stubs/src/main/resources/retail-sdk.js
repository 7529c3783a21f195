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
  // when it is stopped, or at once with bluetoothDisabled when Bluetooth is off and it looks for Miura or Ingenico
  // readers.
  startScan(scan) {
    if (this.scanState) {
      this.nextScan = scan;
      return this.stopScan();
    }
    this.scanState = scan;
    scan.seen = {};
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
// data holds no card.
function cardFromData(data, reader) {
  var template = Tlv.decode(data)[CARD_TEMPLATE];
  if (!template) {
    return undefined;
  }
  var values = Tlv.decode(template);
  var formFactor = ENTRY_MODES[(values[ENTRY_MODE] || [])[0]] || FORM_FACTORS.none;
  var card = { _native: formFactor === FORM_FACTORS.swipe ? 'MagneticCard' : 'Card', formFactor: formFactor,
    failed: false, reader: reader, timestamp: new Date().toISOString() };
  Object.keys(CARD_TAGS).filter(name => values[CARD_TAGS[name]]).forEach(name => {
    card[name] = String.fromCharCode.apply(null, values[CARD_TAGS[name]]);
  });
  var pan = card.pan || '';
  card.lastFourDigits = pan.slice(-4);
  card.firstFourDigits = pan.slice(0, 4);
  card.firstSixDigits = pan.slice(0, 6);
  return card;
}

// Makes a reader's device (Java: GenericPaymentDevice, IngenicoBluetoothDevice, MiuraPaymentDevice).
var DeviceBuilder = class DeviceBuilder {
  build(manufacturer, name, connectionType, native, model, address) {
    return new PaymentDevice(manufacturer, name, connectionType, native, model, address);
  }
};

// A card reader. native is its Java half (connect, disconnect, isConnected, send, removed and, where the reader
// takes updates, enableFirmwareUpdateMode, updateFirmware, isUnsFileValid); the Java half calls received,
// onDisconnected, forceDisconnect and removed.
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

  // cb(error) once connected or failed.
  connect(cb) {
    if (!this.native) {
      return cb(deviceError('cardReaderNotAvailable'));
    }
    this.native.connect(error => {
      this.status.isReady = !error;
      this.status.error = error || undefined;
      cb(error || undefined);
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
    if (this.cardContext && this.manufacturer !== 'miura') {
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

// The scan screen's side of a scan: onAddedObserver starts it, each reader found is told as
// onCardReaderDiscovered(DiscoveredCardReader), its end as onScanComplete(error) (bluetoothDisabled when Bluetooth is
// off); connectToCardReader(readerId) connects a reader found and tells onConnectionStatus(error, reader).
var CardReaderScanAndDiscoverOptions = class CardReaderScanAndDiscoverOptions extends EventEmitter {
  constructor() {
    super();
    hide(this, 'readers', {});
  }

  onAddedObserver() {
    SDK.current.deviceManager.startScan({
      config: new ReaderConfiguration([]),
      found: device => {
        this.readers[device.id] = device;
        this.emit('onCardReaderDiscovered', new DiscoveredCardReader(device));
      },
      ended: error => this.emit('onScanComplete', error)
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
