/*
 * The native functions the JS core calls, published as one JS global. The constructor runs on the
 * engine executor: it makes a JS object, has NativeAnnotationProcessor register every JSMethod
 * here on it, and stores it as the global. The methods are then called by JS on the engine thread.
 * createDevice picks a reader implementation by manufacturer. showReaderScreens hands scan options
 * and a result callback to DeviceConnectionActivity's statics before starting it. The remaining
 * methods set the simulation flag, forward log lines and answer country queries.
 */
package com.paypal.paypalretailsdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.paypal.paypalretailsdk.readers.common.Constants;
import com.paypal.paypalretailsdk.ui.DeviceConnectionActivity;

import java.util.Locale;

/**
 * The native entry the JS core calls to make devices and open the reader screens.
 * RetailSDK.initialize makes it and sets its JS object as the JS global "nativeInterface"; each
 * @JSMethod below is a function of that object (NativeAnnotationProcessor).
 */
class NativeInterface {

    /**
     * The global name the JS core looks up; changing it cuts JS off from every method below.
     */
    static final String JS_NAME = "nativeInterface";

    NativeInterface() {
        // V8 objects are touched only on the engine thread, hence the executor; getEngine throws
        // until RetailSDK.initialize has set the engine, which it does before making this object.
        PayPalRetailObject.getEngine().getExecutor().run(() -> {
            V8Object jsObject = PayPalRetailObject.getEngine().createJsObject();
            NativeAnnotationProcessor.registerJavaMethods(jsObject, this);
            PayPalRetailObject.getEngine().setGlobal(JS_NAME, jsObject);
            // The global keeps the JS object alive without this handle.
            jsObject.release();
        });
    }

    static String buildDevId(String name, String address) {
        return GenericUtils.buildDeviceId(name, address);
    }

    /**
     * Makes the native half of a reader the scanner reported ({id, address, manufacturer,
     * connectionType}) and, through it, the reader's JS device: callback(error, device) follows on
     * the engine thread. Ingenico and Miura readers have their own classes; any other manufacturer
     * is a registered device provider's.
     */
    @NativeAnnotationProcessor.Annotations.JSMethod("createDevice")
    public void createDevice(V8Object reader, V8Function callback) {
        // The JS reader's id serves as the device name for every branch below.
        String name = reader.getString("id");
        String address = reader.getString("address");
        String manufacturer = reader.getString("manufacturer");
        // Comparing on the literal means a missing manufacturer (null) falls through to the
        // provider branch instead of throwing.
        if ("ingenico".equals(manufacturer)) {
            new IngenicoBluetoothDevice(name, address, callback);
        } else if ("miura".equals(manufacturer)) {
            // The simulated Miura is chosen purely by the address matching
            // SimulatedMiuraBluetoothDevice.ADDRESS; callback is twinned because
            // NativeAnnotationProcessor releases the original handle as soon as this method
            // returns.
            new MiuraPaymentDevice(SimulatedMiuraBluetoothDevice.ADDRESS.equals(address)
                    ? new SimulatedMiuraBluetoothDevice() : new BluetoothMiuraDevice(name, address)).attach(callback.twin());
        } else {
            // The JS integer code becomes the enum constant's name, the form ReaderConfiguration
            // takes; each field is a one-entry array describing this one reader.
            String connectionType = readerConnectionType.fromInt(reader.getInteger("connectionType")).name();
            DeviceProviders.createDevice(new com.paypal.heresdk.device.providers.model.ReaderConfiguration(
                    new String[]{address}, new String[]{name}, new String[]{manufacturer}, new String[]{connectionType}),
                    callback.twin());
        }
    }

    /**
     * Opens the reader screens (DeviceConnectionActivity) on the scan list of options, a JS
     * CardReaderScanAndDiscoverOptions; each result the screens give ("done", "cancel", "scan",
     * "bluetoothDisabled") is passed to callback on the engine thread. Reader screens already on
     * top are not opened twice: they show these options when they next show the scan list.
     */
    @NativeAnnotationProcessor.Annotations.JSMethod("showReaderScreens")
    public void showReaderScreens(V8Object options, V8Function callback) {
        // Both callback and options are twinned because the processor releases its handles on
        // return, while these are used later, once the screens report.
        V8Function onResult = callback.twin();
        DeviceConnectionActivity.setScanJsInterfaces(CardReaderScanAndDiscoverOptions.nativeInstanceForObject(options.twin()),
                result -> PayPalRetailObject.getEngine().getExecutor().run(() -> {
                    onResult.call(null, RetailSDK.jsArgs().push(result));
                }));
        // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to
        // start one from it; PRESENTER_TO_OPEN makes the activity open on the scan list.
        Context context = RetailSDK.getAppContext();
        context.startActivity(new Intent(context, DeviceConnectionActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(Constants.PRESENTER_TO_OPEN, Constants.SCAN_FOR_MORE_READERS));
    }

    /**
     * Whether scans report the simulated Miura reader (RetailSDK.simulateDevice): the JS sets it
     * from the simulation SDK.simulateDevice chose.
     */
    @NativeAnnotationProcessor.Annotations.JSMethod("setSimulateDevice")
    public void setSimulateDevice(Boolean simulate) {
        // Boolean.TRUE.equals turns a null argument (JS undefined or no argument) into false.
        RetailSDK.simulateDevice = Boolean.TRUE.equals(simulate);
    }

    /**
     * Where the JS core's log lines go: Android's log, with the component as tag. level is a
     * logLevel name.
     */
    @NativeAnnotationProcessor.Annotations.JSMethod("log")
    public void log(String level, String component, String message) {
        // logLevel.valueOf throws IllegalArgumentException for an unknown level name, which
        // reaches JS as an exception; String.valueOf turns a null message into the text "null".
        Log.println(RetailSDK.priority(logLevel.valueOf(level)), component, String.valueOf(message));
    }

    /**
     * The ISO 3166 codes of the countries the platform knows, comma-separated (the JS Countries).
     */
    @NativeAnnotationProcessor.Annotations.JSMethod("countryCodes")
    public String countryCodes() {
        // The platform's two-letter country codes joined with commas and no spaces.
        return String.join(",", Locale.getISOCountries());
    }

    /**
     * The name of the country with that ISO 3166 code, in the device's language.
     */
    @NativeAnnotationProcessor.Annotations.JSMethod("countryName")
    public String countryName(String code) {
        // A null code makes the Locale constructor throw NullPointerException, which reaches JS as
        // an exception.
        return new Locale("", code).getDisplayCountry();
    }
}
