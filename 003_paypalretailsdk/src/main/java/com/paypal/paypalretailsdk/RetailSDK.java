package com.paypal.paypalretailsdk;

import android.content.Context;

import com.eclipsesource.v8.V8Array;

/**
 * The SDK's start: initialize(Context) starts the JS engine and the JS SDK object.
 */
public class RetailSDK {

    static boolean simulateDevice;

    // TODO: initialize(Context), initializeMerchant(SdkCredential, callback)

    public static void log(logLevel level, String component, String message) {
        // TODO
    }

    static V8Array jsArgs() {
        return PayPalRetailObject.getEngine().createJsArray();
    }

    public static SDK getJsSdk() {
        throw new UnsupportedOperationException("TODO");
    }

    public static Context getAppContext() {
        throw new UnsupportedOperationException("TODO");
    }

    public static TrackingRouter getTrackingRouter() {
        throw new UnsupportedOperationException("TODO");
    }

    public static DeviceManager getDeviceManager() {
        return getJsSdk().getDeviceManager();
    }
}
