/*
 * Wraps a JavaScript error object from the V8 engine. The string properties domain, code, message,
 * debugId and developerMessage are read and written directly on it, and the other operations call
 * functions defined on the JS side. Every method submits a Callable or Runnable to the engine's
 * executor, so reads, writes and JS calls all go through that executor. The engine's converter
 * maps PayPalError, PayPalErrorInfo and BigDecimal values to JS and maps JS results back. A JS
 * function that returns undefined gives a Java null instead of an exception.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.eclipsesource.v8.V8Value;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

/**
 * Provides error information for a failed operation.
 */
public class PayPalError extends PayPalRetailObject {
    PayPalError(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Gives null for a Java null or a JS-undefined handle, so the converter and callers can pass
     * an absent error straight through. Any other handle is wrapped without checking it.
     */
    static PayPalError nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new PayPalError(jsValue);
    }


    /**
     * A string identifying the domain within which the code is valid.
     */
    public String getDomain() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // Undefined and null are both mapped to Java null before getString is tried, so an
                // error that lacks a domain reads as null.
                int _jsType = impl.getType("domain");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                } else {
                    String _domain;
                    _domain = impl.getString("domain");
                    return _domain;
                }
            }
        });
    }

    public void setDomain(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // add writes the property on the wrapped JS object and replaces any earlier
                // domain. Later calls to getDomain and toString see the new value.
                impl.add("domain", value);
            }
        });
    }


    /**
     * A string specifying the error code.
     */
    public String getCode() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // Same pattern as getDomain: the code property is read only when it is neither
                // undefined nor null.
                int _jsType = impl.getType("code");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                } else {
                    String _code;
                    _code = impl.getString("code");
                    return _code;
                }
            }
        });
    }

    public void setCode(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Overwrites the code on the JS object, so equals and toString see the new value
                // from then on.
                impl.add("code", value);
            }
        });
    }


    /**
     * A string identifying the error.
     */
    public String getMessage() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("message");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                } else {
                    String _message;
                    _message = impl.getString("message");
                    return _message;
                }
            }
        });
    }

    public void setMessage(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Like the other setters, this changes the wrapped JS object in place. Every Java
                // wrapper that holds the same JS object sees the change.
                impl.add("message", value);
            }
        });
    }


    /**
     * An identifier for querying the error with PayPal developer support.
     */
    public String getDebugId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("debugId");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                } else {
                    String _debugId;
                    _debugId = impl.getString("debugId");
                    return _debugId;
                }
            }
        });
    }

    public void setDebugId(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("debugId", value);
            }
        });
    }


    /**
     * A verbose message describing the error.
     */
    public String getDeveloperMessage() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("developerMessage");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                } else {
                    String _developerMessage;
                    _developerMessage = impl.getString("developerMessage");
                    return _developerMessage;
                }
            }
        });
    }

    public void setDeveloperMessage(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("developerMessage", value);
            }
        });
    }


    /**
     * Creates a PayPalError object.
     */
    public static PayPalError makeError(final PayPalError error, final PayPalErrorInfo info) {
        // Static, so it needs no existing wrapper. It still depends on getEngine already being
        // ready, because the call reaches the JS class.
        return getEngine().getExecutor().run(new Callable<PayPalError>() {
            public PayPalError call() {
                // Both arguments go through the converter before the call, in the order the JS
                // makeError expects: the error first, then the info.
                V8Array args = getEngine().createJsArray()
                        .push((getEngine().getConverter()).asJs(error))
                        .push((getEngine().getConverter()).asJs(info));

                V8Object retVal;
                // The function is looked up on the JS class PayPalError, not on an instance, so
                // makeError runs as a static JS function.
                V8Object objectToExecuteOn = getEngine().getJSClass("PayPalError");

                try {
                    // executeObjectFunction throws V8ResultUndefined when the JS function returns
                    // undefined. That case is caught and returned as null.
                    retVal = objectToExecuteOn.executeObjectFunction("makeError", args);
                } catch (V8ResultUndefined undefinedEx) {
                    return null;
                }
                // The returned JS object is wrapped again as a Java PayPalError. The converter
                // gives back the same kind of wrapper that nativeInstanceForObject makes.
                return getEngine().getConverter().asNative(retVal, PayPalError.class);
            }
        });
    }


    /**
     * Equality test.
     */
    public Boolean equals(final PayPalError paypalError) {
        // The JS equals method of the wrapped object does the comparison, so the rule for matching
        // errors lives on the JS side. This method overloads Object.equals rather than overriding
        // it, so it is picked only when the argument's static type is PayPalError.
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            public Boolean call() {
                V8Array args = getEngine().createJsArray()
                        .push((getEngine().getConverter()).asJs(paypalError));

                Boolean retVal;
                V8Object objectToExecuteOn = impl;

                try {
                    // An undefined JS result becomes a null Boolean, not false, so a caller that
                    // unboxes it must check for null first.
                    retVal = objectToExecuteOn.executeBooleanFunction("equals", args);
                } catch (V8ResultUndefined undefinedEx) {
                    return null;
                }
                return retVal;
            }
        });
    }


    /**
     * Get a boolean value associated with a specific key in the errors data.
     */
    public Boolean getValue(final String key, final Boolean defaultBool) {
        // The four getValue overloads differ only in the type of the default, and that type picks
        // the JS function called. A Boolean default calls getValueOrDefaultBool with the key and
        // the default. A bare null default is ambiguous at compile time unless it is cast.
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            public Boolean call() {
                V8Array args = getEngine().createJsArray()
                        .push(key)
                        .push(defaultBool);

                Boolean retVal;
                V8Object objectToExecuteOn = impl;

                try {
                    retVal = objectToExecuteOn.executeBooleanFunction("getValueOrDefaultBool", args);
                } catch (V8ResultUndefined undefinedEx) {
                    return null;
                }
                return retVal;
            }
        });
    }


    /**
     * Get a String value associated with a specific key in the errors data.
     */
    public String getValue(final String key, final String defaultString) {
        // A String default calls getValueOrDefaultString. The key and the default are pushed in
        // that order as the two arguments.
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                V8Array args = getEngine().createJsArray()
                        .push(key)
                        .push(defaultString);

                String retVal;
                V8Object objectToExecuteOn = impl;

                try {
                    retVal = objectToExecuteOn.executeStringFunction("getValueOrDefaultString", args);
                } catch (V8ResultUndefined undefinedEx) {
                    return null;
                }
                return retVal;
            }
        });
    }


    /**
     * Get an integer value associated with a specific key in the errors data.
     */
    public Integer getValue(final String key, final Integer defaultInt) {
        // An Integer default calls getValueOrDefaultInt, and its result is read as a JS integer
        // through executeIntegerFunction.
        return getEngine().getExecutor().run(new Callable<Integer>() {
            public Integer call() {
                V8Array args = getEngine().createJsArray()
                        .push(key)
                        .push(defaultInt);

                Integer retVal;
                V8Object objectToExecuteOn = impl;

                try {
                    retVal = objectToExecuteOn.executeIntegerFunction("getValueOrDefaultInt", args);
                } catch (V8ResultUndefined undefinedEx) {
                    return null;
                }
                return retVal;
            }
        });
    }


    /**
     * Get a decimal value associated with a specific key in the errors data.
     */
    public BigDecimal getValue(final String key, final BigDecimal defaultDecimal) {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            public BigDecimal call() {
                V8Array args = getEngine().createJsArray()
                        .push(key)
                        .push((getEngine().getConverter()).asJsDecimal(defaultDecimal));

                BigDecimal retVal;
                V8Object objectToExecuteOn = impl;

                V8Object retValObject;
                try {
                    // The JS function returns an object, not a number, so it is called with
                    // executeObjectFunction. The object is turned into a BigDecimal by
                    // asNativeDecimal below.
                    retValObject = objectToExecuteOn.executeObjectFunction("getValueOrDefaultDecimal", args);
                } catch (V8ResultUndefined undefinedEx) {
                    return null;
                }
                retVal = (getEngine().getConverter()).asNativeDecimal(retValObject);
                return retVal;
            }
        });
    }


    /**
     * Stringify
     */
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // Serializes the wrapped error with the JS global JSON.stringify and returns the
                // text unchanged.
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Array args = getEngine().createJsArray()
                        .push(impl);

                String retVal;
                retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }

}
