package com.paypal.paypalretailsdk;

/**
 * The native entry the JS core calls to make devices and open the reader screens.
 */
class NativeInterface {

    static String buildDevId(String name, String address) {
        return GenericUtils.buildDeviceId(name, address);
    }
}
