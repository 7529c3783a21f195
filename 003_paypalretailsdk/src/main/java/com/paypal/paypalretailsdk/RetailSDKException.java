package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

/**
 * An error from the JS core, as callbacks receive it.
 */
public class RetailSDKException extends Exception {

    // TODO: wrap the JS error
    static RetailSDKException nativeInstanceForObject(V8Object jsValue) {
        throw new UnsupportedOperationException("TODO");
    }

    public String getCode() {
        throw new UnsupportedOperationException("TODO");
    }
}
