/*
 * Wraps a JS Country object that holds a code and a name. It either adopts an existing JS value or
 * creates a new object from the two strings through the engine's executor, and the getters read
 * the JS properties back through the same executor.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

public class Country extends PayPalRetailObject {

    Country(V8Object jsValue) {
        super(jsValue);
    }

    static Country nativeInstanceForObject(V8Object jsValue){ 
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new Country(jsValue); 
    }

    /**
     * Passes countryCode and then countryName, in that order, as the arguments to the JS Country
     * constructor.
     */
    public Country(final String countryCode,final String countryName) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                final V8Array args = getEngine().createJsArray()
                    .push(countryCode)
                    .push(countryName);
                impl = getEngine().createJsObject("Country", args);
            }
        });
    }

    /**
     * Assigns no JS object itself.
     */
    protected Country() {
    }

    public String getCode() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // The type is checked before getString, so an undefined or null code property
                // returns null instead of being read as a string; getName applies the same check
                // to name.
                if (impl.getType("code") == V8Value.UNDEFINED || impl.getType("code") == V8Value.NULL) return null;
                final String _code = impl.getString("code");
                return _code;
            }
        });
    }

    public String getName() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                if (impl.getType("name") == V8Value.UNDEFINED || impl.getType("name") == V8Value.NULL) return null;
                final String _name = impl.getString("name");
                return _name;
            }
        });
    }

    /**
     * Serialises impl with the global JSON.stringify, so the result holds the JS object's
     * properties.
     */
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                final V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                final V8Array args = getEngine().createJsArray()
                    .push(impl);
                final String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }

}
