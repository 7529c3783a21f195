package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

/**
 * Java view of a JS RetailInvoice, the invoice a transaction is made for.
 */
public class RetailInvoice extends PayPalRetailObject {

    RetailInvoice(V8Object jsValue) {
        super(jsValue);
    }

    static RetailInvoice nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new RetailInvoice(jsValue);
    }
}
