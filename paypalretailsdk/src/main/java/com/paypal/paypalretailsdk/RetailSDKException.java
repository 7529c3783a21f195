/*
 * Turns a JS error object into a checked Java exception. The factory wraps the JS value in a
 * PayPalError. The constructor takes the exception message from it once and keeps its JS handle in
 * impl. The getters read through to the PayPalError.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

/**
 * An error from the JS core, as callbacks receive it. It holds the JS error object (a PayPalError or
 * an Error with the same fields) in impl, so the converter hands that same object back to JS.
 */
public class RetailSDKException extends Exception {

    /**
     * The same handle as error.impl, not a copy of its fields.
     */
    final V8Object impl;
    private final PayPalError error;

    private RetailSDKException(PayPalError error) {
        // The message is read once here, so it does not change with the JS object afterwards.
        super(error.getMessage());
        this.impl = error.impl;
        this.error = error;
    }

    /**
     * Returns null for a missing or undefined JS value, like the wrappers' factories.
     */
    static RetailSDKException nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new RetailSDKException(new PayPalError(jsValue));
    }

    /**
     * The error code, the decimal string of an error enum's value (e.g. "6" for
     * SdkError.bluetoothDisabled).
     */
    public String getCode() {
        return error.getCode();
    }

    public String getDomain() {
        return error.getDomain();
    }

    public String getDeveloperMessage() {
        return error.getDeveloperMessage();
    }

    public String getDebugId() {
        return error.getDebugId();
    }
}
