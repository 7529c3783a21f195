package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

/**
 * Java view of a JS Invoice, as the invoicing service returns it.
 */
public class Invoice extends PayPalRetailObject {

    Invoice(V8Object jsValue) {
        super(jsValue);
    }

    static Invoice nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new Invoice(jsValue);
    }
}
