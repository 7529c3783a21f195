package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

/**
 * Java view of a JS InvoiceTemplatesResponse, the result of InvoicingService.getTemplates.
 */
public class InvoiceTemplatesResponse extends PayPalRetailObject {

    InvoiceTemplatesResponse(V8Object jsValue) {
        super(jsValue);
    }

    static InvoiceTemplatesResponse nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new InvoiceTemplatesResponse(jsValue);
    }
}
