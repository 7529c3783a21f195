/*
 * Gives read-only Java access to an invoice that lives in the JS engine. Each getter runs on the
 * engine's executor and checks the property's JS type first, returning null when the property is
 * undefined or null. Strings are read directly. The total and the merchant details go through the
 * engine's converter to become a BigDecimal and an InvoiceMerchantInfo. Instances come from
 * nativeInstanceForObject, which gives null for a null or undefined value.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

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

    /**
     * The id the service gave the invoice (what InvoicingService.getInvoice takes), or null.
     */
    public String getId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int _jsType = impl.getType("id");
                // Undefined and null both count as absent, and both give null.
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                }
                return impl.getString("id");
            }
        });
    }

    /**
     * The invoice's number, or null.
     */
    public String getNumber() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int _jsType = impl.getType("number");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                }
                return impl.getString("number");
            }
        });
    }

    /**
     * DRAFT until paid, then PAID, PARTIALLY_REFUNDED or REFUNDED; or null.
     */
    public String getStatus() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int _jsType = impl.getType("status");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                }
                return impl.getString("status");
            }
        });
    }

    /**
     * The invoice's total, computed from its items, or null.
     */
    public BigDecimal getTotal() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int _jsType = impl.getType("total");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                }
                // The total is read as a JS object, not as a number, and the converter turns it
                // into a BigDecimal rather than a double.
                return getEngine().getConverter().asNativeDecimal(impl.getObject("total"));
            }
        });
    }

    /**
     * Who bills: the merchant's details (those of an invoice template), or null.
     */
    public InvoiceMerchantInfo getMerchantInfo() {
        return getEngine().getExecutor().run(new Callable<InvoiceMerchantInfo>() {
            @Override
            public InvoiceMerchantInfo call() {
                int _jsType = impl.getType("merchantInfo");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                }
                // The converter builds the Java InvoiceMerchantInfo view of the nested JS object.
                return getEngine().getConverter().asNative(impl.getObject("merchantInfo"), InvoiceMerchantInfo.class);
            }
        });
    }
}
