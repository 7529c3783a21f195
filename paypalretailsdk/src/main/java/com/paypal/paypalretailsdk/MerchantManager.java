/*
 * Wraps a JavaScript MerchantManager object and exposes its merchant lookups to Java. Each call
 * runs on the engine's executor against the JS object in impl. JS object results pass through the
 * engine's converter to become Java values, and an undefined result becomes null. toString
 * serialises the JS object with JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;

import java.util.concurrent.Callable;

public class MerchantManager
        extends PayPalRetailObject
{

    MerchantManager(V8Object jsValue)
    {
        super(jsValue);

    }

    /**
     * Returns null for a null or undefined JS value instead of wrapping it.
     */
    static MerchantManager nativeInstanceForObject(V8Object jsValue)
    {
        if (jsValue != null && !jsValue.isUndefined())
            return new MerchantManager(jsValue);
        return null;
    }

    public MerchantManager()
    {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Creates a new JS MerchantManager and keeps it in impl; createJsObject gets null
                // as its argument list here.
                impl = PayPalRetailObject.getEngine().createJsObject("MerchantManager", null);
            }
        });
    }

    public Object getFakeMerchantData()
    {

        return getEngine().getExecutor().run(new Callable<Object>() {
            public Object call() {
                V8Array args = PayPalRetailObject.getEngine().getEmptyArray();
                V8Object retVal;
                try {
                    // An undefined return from the JS function is caught just below and becomes a
                    // null result.
                    retVal = impl.executeObjectFunction("getFakeMerchantData", args);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                // Object.class is the target type, so the caller gets whatever native form the
                // converter produces for a plain JS object.
                return PayPalRetailObject.getEngine().getConverter().asNative(retVal, Object.class);
            }
        });

    }

    public Merchant getMerchant()
    {

        return getEngine().getExecutor().run(new Callable<Merchant>() {
            public Merchant call() {
                V8Array args = PayPalRetailObject.getEngine().getEmptyArray();
                V8Object retVal;
                try {
                    // An undefined merchant, reported as V8ResultUndefined, is turned into null.
                    retVal = impl.executeObjectFunction("getMerchant", args);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                // Converts the returned JS object into a Merchant wrapper through the engine's
                // converter.
                return PayPalRetailObject.getEngine().getConverter().asNative(retVal, Merchant.class);
            }
        });

    }

    @Override
    public String toString()
    {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                V8Object objectToExecuteOn =  PayPalRetailObject.getEngine().getJsObject("JSON");
                V8Array args = PayPalRetailObject.getEngine().createJsArray().push(impl);
                String retVal;

                // With no undefined catch here, a V8ResultUndefined from stringify propagates out
                // of toString.
                retVal = objectToExecuteOn.executeStringFunction("stringify", args);

                return retVal;
            }
        });
    }


}
