package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

/**
 * Java view of a JS InvoiceSearchRequest, the query of InvoicingService.searchInvoices.
 */
public class InvoiceSearchRequest extends PayPalRetailObject {

    InvoiceSearchRequest(V8Object jsValue) {
        super(jsValue);
    }

    static InvoiceSearchRequest nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new InvoiceSearchRequest(jsValue);
    }
}
