/*
 * Exposes the JS Countries class to Java. The static methods call static functions on the JS class
 * object through the engine's executor and convert the results to Java values, turning an
 * undefined JS result into null instead of an exception. Instances only wrap a JS object and can
 * be printed as JSON.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;

import java.util.List;
import java.util.concurrent.Callable;
import com.paypal.manticore.IManticoreTypeConverter;

public class Countries extends PayPalRetailObject {

    Countries(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Returns null for a null or undefined JS value; otherwise returns a wrapper around it.
     */
    static Countries nativeInstanceForObject(V8Object jsValue){ 
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new Countries(jsValue); 
    }

    public Countries() {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl = getEngine().createJsObject("Countries", null);
            }
        });
    }

    /**
     * Returns null when the JS countries function gives undefined; otherwise the engine's
     * converter turns each element of the returned array into a Country.
     */
    public static List<Country> countries() {
        return getEngine().getExecutor().run(new Callable<List<Country>>() {
            public List<Country> call() {
                final V8Array args = getEngine().getEmptyArray();
                final V8Object objectToExecuteOn = getEngine().getJSClass("Countries");
                V8Array retVal = null;
                try {
                    retVal = objectToExecuteOn.executeArrayFunction("countries", args);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                return getEngine().getConverter().toNativeArray(retVal, new IManticoreTypeConverter.NativeElementConverter<Country>() {
                    @Override
                    public Country convert(Object jsValue) {
                        return getEngine().getConverter().asNative(jsValue, Country.class);
                    }
                });
            }
        });
    }

    /**
     * Passes the code through to the JS lookup. A V8ResultUndefined thrown by the call is caught,
     * so an undefined lookup result gives null instead of an exception.
     */
    public static String countryForCountryCode(final String countryCode) {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                final V8Array args = getEngine().createJsArray()
                    .push(countryCode);
                final V8Object objectToExecuteOn = getEngine().getJSClass("Countries");
                try {
                    final String retVal = objectToExecuteOn.executeStringFunction("countryForCountryCode", args);
                    return retVal;
                } catch (V8ResultUndefined e) {
                    return null;
                }
            }
        });
    }

    /**
     * Serialises impl with the global JSON.stringify.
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
