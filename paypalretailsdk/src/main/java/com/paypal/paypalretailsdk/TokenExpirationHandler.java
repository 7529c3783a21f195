/*
 * Adds no methods; its factory gives null for a missing or undefined JS value so callers can test
 * for absence.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

/**
 * Java view of the JS handler that a token-expiration callback receives.
 */
public class TokenExpirationHandler extends PayPalRetailObject {

    TokenExpirationHandler(V8Object jsValue) {
        super(jsValue);
    }

    static TokenExpirationHandler nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new TokenExpirationHandler(jsValue);
    }
}
