/*
 * Wraps a JavaScript ManuallyEnteredCard object held in the engine so Java code can set and read a
 * hand-typed card number, CVV, postal code and expiration. Each accessor runs on the engine's
 * executor and calls the JS function of the same name on the object stored in impl, so impl must
 * be set by one of the constructors before any accessor runs. Getters turn an undefined JS result
 * into null, and toString serialises the JS object with JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;

import java.util.concurrent.Callable;

public class ManuallyEnteredCard extends Card {

    /**
     * Wraps a JS object that already exists instead of creating one; the object goes straight to
     * the Card superclass.
     */
    ManuallyEnteredCard(V8Object jsValue) {
        super(jsValue);

    }

    /**
     * A null or undefined JS value yields null, so code converting script results gets null rather
     * than a wrapper around nothing.
     */
    static ManuallyEnteredCard nativeInstanceForObject(V8Object jsValue) {
        if(jsValue != null && !jsValue.isUndefined())
            return new ManuallyEnteredCard(jsValue);
        return null;
    }

    /**
     * Creates a fresh JS ManuallyEnteredCard with an empty argument list and keeps it in impl for
     * every later call.
     */
    public ManuallyEnteredCard() {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                V8Array args = PayPalRetailObject.getEngine().createJsArray();
                impl = PayPalRetailObject.getEngine().createJsObject("ManuallyEnteredCard", args);
            }
        });
    }

    public void setCardNumber(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // The value is the single argument of the JS setter, and the result of the call is
                // discarded.
                V8Array args = PayPalRetailObject.getEngine().createJsArray().push(value);
                impl.executeVoidFunction("setCardNumber", args);
            }
        });
    }

    public String getCardNumber() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // The JS getter takes no arguments, so the engine's empty array is passed.
                V8Array args = PayPalRetailObject.getEngine().getEmptyArray();
                String retVal;
                try {
                    retVal = impl.executeStringFunction("getCardNumber", args);
                } catch(V8ResultUndefined e) {
                    return null;
                }
                return retVal;
            }
        });
    }

    public void setCVV(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Same pattern as setCardNumber: one pushed argument, no return value.
                V8Array args = PayPalRetailObject.getEngine().createJsArray().push(value);
                impl.executeVoidFunction("setCVV", args);
            }
        });
    }

    public String getCVV() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                V8Array args = PayPalRetailObject.getEngine().getEmptyArray();
                String retVal;
                try {
                    // An undefined CVV comes back as null through the catch below.
                    retVal = impl.executeStringFunction("getCVV", args);
                } catch(V8ResultUndefined e) {
                    return null;
                }
                return retVal;
            }
        });
    }

    public void setPostalCode(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Passes the postal code unchanged to the JS setter, which does any checking.
                V8Array args = PayPalRetailObject.getEngine().createJsArray().push(value);
                impl.executeVoidFunction("setPostalCode", args);
            }
        });
    }

    public String getPostalCode() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                V8Array args = PayPalRetailObject.getEngine().getEmptyArray();
                String retVal;
                try {
                    // An undefined postal code is returned as null rather than thrown.
                    retVal = impl.executeStringFunction("getPostalCode", args);
                } catch(V8ResultUndefined e) {
                    return null;
                }
                return retVal;
            }
        });
    }

    public void setExpiration(final String date) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // The date string is forwarded as is; its format is whatever the JS setExpiration
                // accepts.
                V8Array args = PayPalRetailObject.getEngine().createJsArray().push(date);
                impl.executeVoidFunction("setExpiration", args);
            }
        });
    }

    public String getExpiration() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                V8Array args = PayPalRetailObject.getEngine().getEmptyArray();
                String retVal;
                try {
                    // An undefined expiration is returned as null, matching the other getters.
                    retVal = impl.executeStringFunction("getExpiration", args);
                } catch(V8ResultUndefined e) {
                    return null;
                }
                return retVal;
            }
        });
    }


    @Override
    public String toString()
    {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // Uses the engine's global JSON object so that the text reflects the JS object's
                // current state rather than any Java-side fields.
                V8Object objectToExecuteOn =  PayPalRetailObject.getEngine().getJsObject("JSON");
                V8Array args = PayPalRetailObject.getEngine().createJsArray().push(impl);
                String retVal;

                // No V8ResultUndefined catch is present here, so if stringify returns undefined
                // the exception leaves toString.
                retVal = objectToExecuteOn.executeStringFunction("stringify", args);

                return retVal;
            }
        });
    }

}
