/*
 * Java view of a JS DigitalCard object, a Card subtype, held in impl; it adds a code property
 * whose accessors run as tasks on the engine's executor.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

/**
 * A Digital Card represents a card used in a digital payment.
 */
public class DigitalCard extends Card {

    DigitalCard(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * A null or undefined JS value gives null instead of a wrapper around nothing.
     */
    static DigitalCard nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) return null;
        return new DigitalCard(jsValue);
    }

    /**
    * public constructor
    */
    public DigitalCard() {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
        V8Array args =  getEngine().createJsArray();
        // The JS DigitalCard is built with an empty argument array, so the code starts unset until
        // setCode runs.
        impl = getEngine().createJsObject("DigitalCard", args);
            }
        });
    }

    /**
     * the code for the digital card
     */
    public String getCode() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
            int _jsType = impl.getType("code");
            // A missing or null code reads as null.
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) return null;
            String _code = impl.getString("code");
            return _code;
            }
        });
    }

    public void setCode(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
        impl.add("code", value);
            }
        });
    }

    /**
     * Serializes impl with the JS JSON.stringify, so only properties visible to JS appear in the
     * result.
     */
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");

                V8Array args = getEngine().createJsArray().push(impl);

                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }

}
