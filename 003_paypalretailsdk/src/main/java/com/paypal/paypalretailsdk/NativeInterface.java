package com.paypal.paypalretailsdk;

import android.util.Log;

import com.eclipsesource.v8.V8Object;

import java.util.Locale;

/**
 * The native entry the JS core calls to make devices and open the reader screens.
 * RetailSDK.initialize makes it and sets its JS object as the JS global "nativeInterface"; each
 * @JSMethod below is a function of that object (NativeAnnotationProcessor).
 */
class NativeInterface {

    static final String JS_NAME = "nativeInterface";

    NativeInterface() {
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
     * Where the JS core's log lines go: Android's log, with the component as tag. level is a
     * logLevel name.
     */
    @NativeAnnotationProcessor.Annotations.JSMethod("log")
    public void log(String level, String component, String message) {
        Log.println(RetailSDK.priority(logLevel.valueOf(level)), component, String.valueOf(message));
    }

    /**
     * The ISO 3166 codes of the countries the platform knows, comma-separated (the JS Countries).
     */
    @NativeAnnotationProcessor.Annotations.JSMethod("countryCodes")
    public String countryCodes() {
        return String.join(",", Locale.getISOCountries());
    }

    /**
     * The name of the country with that ISO 3166 code, in the device's language.
     */
    @NativeAnnotationProcessor.Annotations.JSMethod("countryName")
    public String countryName(String code) {
        return new Locale("", code).getDisplayCountry();
    }
}
