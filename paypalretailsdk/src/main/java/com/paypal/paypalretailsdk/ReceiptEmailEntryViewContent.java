/*
 * Holds optional text overrides for a receipt email entry view: title, placeholder, disclaimer and
 * send button title. The values live on a backing JavaScript object, not in Java fields. The
 * public constructor creates a new JS ReceiptEmailEntryViewContent through the engine, while
 * package code can wrap an existing one. Every getter and setter runs through the engine's
 * executor and reads or writes one named property on the inherited impl. A getter returns null
 * when its property is undefined or null, and that is how an unset override shows. toString
 * returns the JSON.stringify form of impl.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.util.concurrent.Callable;
import com.eclipsesource.v8.V8Value;

public class ReceiptEmailEntryViewContent extends PayPalRetailObject {

    /**
     * Package-private wrapper around an existing JS object; no new JS object is created here.
     */
    ReceiptEmailEntryViewContent(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Returns null for a null or undefined JS value, so no wrapper is built around nothing.
     */
    static ReceiptEmailEntryViewContent nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new ReceiptEmailEntryViewContent(jsValue);
    }

    public ReceiptEmailEntryViewContent() {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Creates the backing JS object by name with null as the arguments; any property
                // the JS side leaves unset makes its getter return null.
                impl = PayPalRetailObject.getEngine().createJsObject("ReceiptEmailEntryViewContent", null);
            }
        });
    }

    /**
     * Optional - Override the title.
     *
     * @return  String
     */
    public String getTitle() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // The type check comes before getString, so an absent or null title reads as null.
                int _jsType = impl.getType("title");
                if (_jsType == V8Value.UNDEFINED ||
                        _jsType == V8Value.NULL) {
                    return null;
                }
                String _title = impl.getString("title");
                return _title;
            }
        });
    }

    /**
     * Optional - Override the title.
     */
    public void setTitle(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Stores the string under the same property name the getter reads, so getTitle
                // returns what was set here.
                impl.add("title", value);
            }
        });
    }

    /**
     * Optional - Override the placeholder.
     *
     * @return  String
     */
    public String getPlaceholder() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("placeholder");
                if (_jsType == V8Value.UNDEFINED ||
                        _jsType == V8Value.NULL) {
                    // Same null handling as getTitle: an unset placeholder reads as null.
                    return null;
                }
                String _placeholder = impl.getString("placeholder");
                return _placeholder;
            }
        });
    }

    /**
     * Optional - Override the placeholder.
     */
    public void setPlaceholder(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Writes the placeholder property that getPlaceholder reads.
                impl.add("placeholder", value);
            }
        });
    }

    /**
     * Optional - Override the disclaimer.
     *
     * @return  String
     */
    public String getDisclaimer() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("disclaimer");
                if (_jsType == V8Value.UNDEFINED ||
                        _jsType == V8Value.NULL) {
                    return null;
                }
                String _disclaimer = impl.getString("disclaimer");
                return _disclaimer;
            }
        });
    }

    /**
     * Optional - Override the disclaimer.
     */
    public void setDisclaimer(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Writes the disclaimer property that getDisclaimer reads.
                impl.add("disclaimer", value);
            }
        });
    }

    /**
     * Optional - Override the send button title.
     *
     * @return  String
     */
    public String getSendButtonTitle() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("sendButtonTitle");
                if (_jsType == V8Value.UNDEFINED ||
                        _jsType == V8Value.NULL) {
                    return null;
                }
                String _sendButtonTitle = impl.getString("sendButtonTitle");
                return _sendButtonTitle;
            }
        });
    }

    /**
     * Optional - Override the send button title.
     */
    public void setSendButtonTitle(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Writes the sendButtonTitle property that getSendButtonTitle reads.
                impl.add("sendButtonTitle", value);
            }
        });
    }

    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // Serializes the backing object with the engine's JSON.stringify, so the string
                // shows the overrides as the JS side holds them.
                V8Object objectToExecuteOn = PayPalRetailObject.getEngine().getJsObject("JSON");
                V8Array args = PayPalRetailObject.getEngine().createJsArray();
                args.push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }

}
