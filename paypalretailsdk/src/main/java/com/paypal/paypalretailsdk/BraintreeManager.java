package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;

import java.util.concurrent.Callable;

/**
 * For internal use only.
 * 
 * 
 */
public class BraintreeManager extends PayPalRetailObject {
    
    /**
     * Wraps the given JavaScript object, or returns null if it is null or undefined.
     */

    static BraintreeManager nativeInstanceForObject(V8Object jsValue) {
        if (!(jsValue == null || jsValue.isUndefined())) {
            return new BraintreeManager(jsValue);
        }
        return null;
    }

    BraintreeManager(V8Object jsValue) {
        super(jsValue);
    }

    /** Returns the Braintree login URL
     * @return the Braintree login URL, or null if undefined
     */
    public String getBtLoginUrl() {
        return (String) getEngine().getExecutor().run(new Callable() {
            @Override
            public String call() {
                // getBtLoginUrl takes no arguments, so the engine's empty array is passed.
                V8Array args = getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                try
                {
                String retVal = objectToExecuteOn.executeStringFunction("getBtLoginUrl", args);
                return retVal;
                }
                catch(V8ResultUndefined e)
                {
                    // executeStringFunction throws V8ResultUndefined when the script returns
                    // undefined, and that case becomes null here.
                    return null;
                }
            }
        });
    }

    /** 
     * Verifies the return URL
	 * @param returnUrl the return URL to check
	 * @return whether the return URL is valid, or null if undefined
	 */
    public Boolean isBtReturnUrlValid(final String returnUrl) {
        return (Boolean) getEngine().getExecutor().run(new Callable() {
            @Override
            public Boolean call() {
                // returnUrl is pushed as given, including null.
                V8Array args = getEngine().createJsArray().push(returnUrl);
                V8Object objectToExecuteOn = impl;
                try
                {
                Boolean retVal = objectToExecuteOn.executeBooleanFunction("isBtReturnUrlValid", args);
                return retVal;
                }
                catch(V8ResultUndefined e)
                {
                    // An undefined result becomes null. Unboxing this Boolean without a check
                    // would throw NullPointerException.
                    return null;
                }
            }
        });
    }

    
    @Override
     public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // This serializes the JavaScript object through JSON.stringify inside the
                // executor.
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Array args = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
     }
}
