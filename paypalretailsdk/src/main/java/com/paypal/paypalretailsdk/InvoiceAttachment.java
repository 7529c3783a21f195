/*
 * Wraps a JS InvoiceAttachment object holding an attachment's name and url. Every getter, setter
 * and call runs on the engine's executor and reads or writes properties of impl directly; the
 * getters check the JS type first so null and undefined both come back as null. usableURL
 * delegates to the JS object's own usableURL function, and toString gives its JSON form.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

/**
 * Represents an attachment for an invoice
 *
 */
public class InvoiceAttachment extends PayPalRetailObject {
    /** @hidden */
    InvoiceAttachment(V8Object jsValue) {
        super(jsValue);
    }

    /** @hidden */
    static InvoiceAttachment nativeInstanceForObject( V8Object jsValue){
        // Returns null for a null or undefined JS value so no wrapper is built around a missing
        // object.
        if (jsValue != null && !jsValue.isUndefined()){
            return new InvoiceAttachment( jsValue);
        }
        return null;
    }


    /**
     * Builds a new, empty JS InvoiceAttachment and stores it as impl; the name and url setters
     * fill it afterwards.
     */
    public InvoiceAttachment() {

        getEngine()
                .getExecutor()
                .run(
                        new Runnable() {
                            @Override
                            public void run() {
                                impl = PayPalRetailObject.getEngine().createJsObject("InvoiceAttachment", null);

                            }
                        }
                );
    }


    public String getName() {
        return getEngine()
                .getExecutor()
                .run(
                        new Callable<String>() {
                            @Override
                            public String call() {
                                String _name;
                                
                                // The type is checked before reading, since getString expects a
                                // string value; a property that is null or unset maps to a Java
                                // null.
                                int _jsType = impl.getType("name");

                                if (_jsType == V8Value.NULL || _jsType == V8Value.UNDEFINED) {
                                    return null;
                                }

                                _name = impl.getString("name");

                                return _name;
                            }
                        }
                );
    }


    public void setName(final String value) {
        getEngine()
                .getExecutor()
                .run(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Writes the property straight onto the JS object, so the change
                                // is seen by JS code holding the same object and by the next
                                // getName.
                                impl.add("name", value);
                            }
                        }
                );
    }




    public String getUrl() {
        return getEngine()
                .getExecutor()
                .run(
                        new Callable<String>() {
                            @Override
                            public String call() {
                                String _url;
                                
                                // Same rule as name: a null or undefined url gives null, anything
                                // else is read as a string.
                                int _jsType = impl.getType("url");

                                if (_jsType == V8Value.NULL || _jsType == V8Value.UNDEFINED) {
                                    return null;
                                }

                                _url = impl.getString("url");

                                return _url;
                            }
                        }
                );
    }


    public void setUrl(final String value) {
        getEngine()
                .getExecutor()
                .run(
                        new Runnable() {
                            @Override
                            public void run() {
                                impl.add("url", value);
                            }
                        }
                );
    }




    /**
     * Calls the JS object's own usableURL with no arguments; what makes a URL usable is decided on
     * the JS side, not here.
     */
    public String usableURL()
    {
        return getEngine()
                .getExecutor()
                .run(
                        new Callable<String>() {
                            @Override
                            public String call() {
                                String retVal;
                
                V8Array args = PayPalRetailObject.getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                try {
                    retVal = objectToExecuteOn.executeStringFunction("usableURL", args);
                } catch (V8ResultUndefined e) {
                     // An undefined result from the JS function is turned into null rather than an
                     // error.
                     return null;
                }
                
                                return retVal;
                            }
                        }
                );
    }
    
    
    
    
    /**
     * Produces the JSON text of the wrapped object by calling JSON.stringify on impl, so name and
     * url values that were set appear as JSON properties.
     */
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
