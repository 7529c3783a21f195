/*
 * Wraps the JS result of a template request. On the engine's executor it turns the templates array
 * into a Java list of Invoice views, converting one element at a time through the engine's
 * converter.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.paypal.manticore.IManticoreTypeConverter;

import java.util.List;
import java.util.concurrent.Callable;
import com.eclipsesource.v8.V8Value;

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

    /**
     * The merchant's invoice templates, each an invoice to start from; null when unset.
     */
    public List<Invoice> getTemplates() {
        return getEngine().getExecutor().run(new Callable<List<Invoice>>() {
            public List<Invoice> call() {
                int _jsType = impl.getType("templates");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    V8Array _templates = impl.getArray("templates");
                    // The converter wraps each array element as an Invoice, so the list holds one
                    // view of a JS object for each template.
                    return getEngine().getConverter().toNativeArray(_templates, new IManticoreTypeConverter.NativeElementConverter<Invoice>() {
                        public Invoice convert(Object jsValue) {
                            return getEngine().getConverter().asNative(jsValue, Invoice.class);
                        }
                    });
                }
                return null;
            }
        });
    }
}
