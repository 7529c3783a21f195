/*
 * Wraps a JavaScript ReceiptDestination object and exposes its type and email. The object is
 * either passed in by package code or created fresh by the public constructor. Each accessor runs
 * inside the engine's executor against the inherited impl. The type is stored as a
 * ReceiptDestinationType integer code and read back through fromInt, so a missing type reads as
 * none. Only type has a setter; email can only be read here.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.util.concurrent.Callable;
import com.eclipsesource.v8.V8Value;

public class ReceiptDestination extends PayPalRetailObject {

    ReceiptDestination(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * A null or undefined JS value yields null rather than a wrapper around nothing.
     */
    static ReceiptDestination nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new ReceiptDestination(jsValue);
    }

    public ReceiptDestination() {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Builds a new JS ReceiptDestination by name, with null as the arguments, and
                // keeps it as impl.
                impl = PayPalRetailObject.getEngine().createJsObject("ReceiptDestination", null);
            }
        });
    }

    public ReceiptDestinationType getType() {
        return getEngine().getExecutor().run(new Callable<ReceiptDestinationType>() {
            public ReceiptDestinationType call() {
                int _jsType = impl.getType("type");
                if (_jsType == V8Value.UNDEFINED ||
                        _jsType == V8Value.NULL) {
                    // A missing or null type becomes fromInt(0), which is none, rather than null.
                    return ReceiptDestinationType.fromInt(0);
                }
                int _type = impl.getInteger("type");
                return ReceiptDestinationType.fromInt(_type);
            }
        });
    }

    public void setType(final ReceiptDestinationType value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Writes the enum's integer code, which getType reads back with getInteger; value
                // must be non-null because getValue() is called on it.
                impl.add("type", value.getValue());
            }
        });
    }

    public String getEmail() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("email");
                if (_jsType == V8Value.UNDEFINED ||
                        _jsType == V8Value.NULL) {
                    return null;
                }
                String _email = impl.getString("email");
                return _email;
            }
        });
    }

    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // Serializes the backing JS object with the engine's JSON.stringify.
                V8Object objectToExecuteOn = PayPalRetailObject.getEngine().getJsObject("JSON");
                V8Array args = PayPalRetailObject.getEngine().createJsArray();
                args.push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }

}
