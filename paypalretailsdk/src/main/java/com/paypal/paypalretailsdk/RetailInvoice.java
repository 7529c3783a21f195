/*
 * Wraps a JS RetailInvoice. The public constructor creates the JS object with the currency code on
 * the engine thread, and every method runs there too. BigDecimals cross to JS through the
 * converter's decimal form and come back through asNativeDecimal or asNative, so amounts never
 * pass through floating point here.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.eclipsesource.v8.V8Value;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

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

    /**
     * A new invoice with no items.
     *
     * @param currencyCode the ISO 4217 code of the invoice's currency
     */
    public RetailInvoice(final String currencyCode) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                V8Array args = getEngine().createJsArray().push(currencyCode);
                // impl is assigned inside the engine task; the JS RetailInvoice is made with args,
                // the currency code, as its arguments.
                impl = getEngine().createJsObject("RetailInvoice", args);
            }
        });
    }

    /**
     * Adds an item to the invoice.
     *
     * @return the item added, or null if undefined
     */
    public InvoiceItem addItem(final String name, final BigDecimal quantity, final BigDecimal unitPrice) {
        return getEngine().getExecutor().run(new Callable<InvoiceItem>() {
            @Override
            public InvoiceItem call() {
                // addItem("Tea", 2, 1.50) pushes "Tea", then the decimal forms of 2 and 1.50, in
                // the order the JS addItem takes them.
                V8Array args = getEngine().createJsArray().push(name)
                        .push(getEngine().getConverter().asJsDecimal(quantity))
                        .push(getEngine().getConverter().asJsDecimal(unitPrice));
                V8Object retVal;
                try {
                    retVal = impl.executeObjectFunction("addItem", args);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                return getEngine().getConverter().asNative(retVal, InvoiceItem.class);
            }
        });
    }

    /**
     * The invoice's total, computed from its items.
     *
     * @return the total, or null if undefined
     */
    public BigDecimal getTotal() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                // Checked first so an invoice with no total gives null instead of a failed
                // getObject.
                int _jsType = impl.getType("total");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                }
                return getEngine().getConverter().asNativeDecimal(impl.getObject("total"));
            }
        });
    }
}
