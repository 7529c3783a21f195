/*
 * Wraps a JavaScript payer object in the V8 engine and exposes four of its string properties as
 * Java values. This class offers getters but no setters. A payer created with the public
 * constructor therefore starts as a new, empty JS Payer object. Each getter runs a Callable on the
 * engine's executor and maps an undefined or null property to Java null. toString serializes the
 * whole wrapped object with JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

/**
 * Provides information about the person for whom the payment is created.
 */
public class Payer extends PayPalRetailObject {
    Payer(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Returns null for a Java null or a JS-undefined handle, so an absent payer stays null. Any
     * other handle is wrapped without checking it.
     */
    static Payer nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new Payer(jsValue);
    }


    /**
     * Creates an empty instance of this class.
     */

    public Payer() {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Creates the JS object from the JS class Payer with a null argument list and
                // stores it in impl. Every getter reads from impl, so on a fresh payer each one
                // returns null.
                impl = getEngine().createJsObject("Payer", null);
            }
        });
    }


    /**
     * Payer's customer id.
     */
    public String getCustomerId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // The customer id is read only when the property is neither undefined nor null, so
                // an empty payer returns null rather than failing.
                int _jsType = impl.getType("customerId");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                } else {
                    String _customerId;
                    _customerId = impl.getString("customerId");
                    return _customerId;
                }
            }
        });
    }


    /**
     * A receipt preference token -- read only.
     */
    public String getReceiptPreferenceToken() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // Same undefined-or-null check for the receipt preference token. This class has no
                // setter for it.
                int _jsType = impl.getType("receiptPreferenceToken");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                } else {
                    String _receiptPreferenceToken;
                    _receiptPreferenceToken = impl.getString("receiptPreferenceToken");
                    return _receiptPreferenceToken;
                }
            }
        });
    }


    /**
     * Payer's masked email address -- read only.
     */
    public String getMaskedEmail() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // The masked email is returned exactly as the JS object holds it. This getter does
                // no masking of its own.
                int _jsType = impl.getType("maskedEmail");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                } else {
                    String _maskedEmail;
                    _maskedEmail = impl.getString("maskedEmail");
                    return _maskedEmail;
                }
            }
        });
    }


    /**
     * Payer's masked phone number -- read only.
     */
    public String getMaskedPhone() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // Like the other getters, this maps an absent or null masked phone to Java null.
                int _jsType = impl.getType("maskedPhone");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                } else {
                    String _maskedPhone;
                    _maskedPhone = impl.getString("maskedPhone");
                    return _maskedPhone;
                }
            }
        });
    }


    /**
     * Stringify
     */
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // Serializes the wrapped payer with the JS global JSON.stringify.
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Array args = getEngine().createJsArray()
                        .push(impl);

                String retVal;
                retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                // Releases the argument array and the JSON object handle after the call, which
                // frees their native V8 references before the text is returned.
                args.release();
                objectToExecuteOn.release();
                return retVal;
            }
        });
    }

}
