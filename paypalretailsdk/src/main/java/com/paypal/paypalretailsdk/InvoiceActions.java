/*
 * Wraps the JS InvoiceActions object and exposes the actions permitted for an invoice. Each call
 * runs through the engine's executor: the static availableActions converts the invoice to its JS
 * form, calls availableActions on the JS class itself, and turns the returned array of integer
 * codes into InvoiceAction values. toString serializes the wrapped JS object with JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.paypal.manticore.IManticoreTypeConverter;

import java.util.List;
import java.util.concurrent.Callable;

/**
 *  InvoiceActions provides the actions available to the user for a given Invoice.
 *
 */
public class InvoiceActions extends PayPalRetailObject {
    /** @hidden */
    InvoiceActions(V8Object jsValue) {
        super(jsValue);
    }

    /** @hidden */
    static InvoiceActions nativeInstanceForObject( V8Object jsValue){
        // A null or undefined JS value yields null instead of a wrapper, so no wrapper is built
        // around a missing value.
        if (jsValue != null && !jsValue.isUndefined()){
            return new InvoiceActions( jsValue);
        }
        return null;
    }


    /**
     * Creates a fresh JS InvoiceActions object and stores it as impl, done on the executor like
     * the other JS access in this class.
     */
    public InvoiceActions() {

        getEngine()
                .getExecutor()
                .run(
                        new Runnable() {
                            @Override
                            public void run() {
                                impl = PayPalRetailObject.getEngine().createJsObject("InvoiceActions", null);

                            }
                        }
                );
    }


    /**
     * Returns the actions available for the given invoice.
     */
    public static List<InvoiceAction> availableActions(Invoice invoice) {
        return getEngine()
                .getExecutor()
                .run(
                        new Callable<List<InvoiceAction>>() {
                            @Override
                            public List<InvoiceAction> call() {
                                V8Array args = PayPalRetailObject.getEngine().createJsArray()
                                        .push(
                                                PayPalRetailObject.getEngine().getConverter().asJs(invoice)
                                        );


                                // The function is looked up on the JS class rather than on an
                                // instance, which is why this method is static and needs no impl.
                                V8Object objectToExecuteOn = PayPalRetailObject.getEngine().getJSClass("InvoiceActions");
                                V8Array retVal = null;
                                try {
                                    retVal = objectToExecuteOn.executeArrayFunction("availableActions", args);
                                } catch (V8ResultUndefined e) {
                                    // An undefined JS result gives null, not an empty list, so
                                    // callers must handle both.
                                    return null;
                                }

                                return PayPalRetailObject.getEngine().getConverter().toNativeArray(retVal, new IManticoreTypeConverter.NativeElementConverter<InvoiceAction>() {
                                    @Override
                                    public InvoiceAction convert(Object jsValue) {
                                        // Each element is cast to Integer and mapped by fromInt; a
                                        // code without a matching constant becomes a null entry in
                                        // the list, while a non-integer element fails the cast.
                                        return InvoiceAction.fromInt((Integer) jsValue);
                                    }
                                });

                            }
                        }
                );


    }

    @Override public String toString() {
        return getEngine()
                .getExecutor()
                .run(
                        new Callable<String>() {
                            @Override
                            public String call() {
                                V8Object objectToExecuteOn = PayPalRetailObject.getEngine().getJsObject("JSON");
                                V8Array args = PayPalRetailObject.getEngine().createJsArray()
                                        .push(impl);

                                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);

                                return retVal;

                            }
                        }
                );
    }



}
