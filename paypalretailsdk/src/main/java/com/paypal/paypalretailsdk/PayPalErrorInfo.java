/*
 * Wraps a JavaScript error-info object that a caller fills in field by field and then passes,
 * together with a PayPalError, to PayPalError.makeError. The public constructor creates a new JS
 * PayPalErrorInfo object on the engine's executor. The five string properties message, domain,
 * code, debugId and developerMessage are then read and written on that object through the same
 * executor. Getters map JS undefined and null to Java null.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

/**
 * Provides error information for use in failed operations.
 */
public class PayPalErrorInfo extends PayPalRetailObject {
    PayPalErrorInfo(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Gives null for a Java null or an undefined handle. Any other handle is wrapped as it is, so
     * a JS result can be passed in without checking it first.
     */
    static PayPalErrorInfo nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new PayPalErrorInfo(jsValue);
    }


    /**
     * Creates an empty instance of this class. Use this instance to create a PayPalError object.
     */

    public PayPalErrorInfo() {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Builds a new JS object from the JS class PayPalErrorInfo, passing null as the
                // argument list. It stores the object in the inherited impl field that every
                // accessor reads, so on a fresh instance every getter returns null until a setter
                // is called.
                impl = getEngine().createJsObject("PayPalErrorInfo", null);
            }
        });
    }


    /**
     * A string identifying the error.
     */
    public String getMessage() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // Checking the type first makes both undefined and null read as Java null instead
                // of going to getString.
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
                // Writes the message onto the JS object in place, replacing any earlier value.
                // makeError sees this value when the info is passed to it.
                impl.add("message", value);
            }
        });
    }


    /**
     * A string identifying the domain within which the code is valid.
     */
    public String getDomain() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // Same undefined-or-null check as getMessage, applied to the domain property.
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
                // The code set here is what makeError receives, together with the other fields,
                // when this info is passed to it.
                impl.add("code", value);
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
                // Stores the debug identifier on the JS object. It appears in the JSON from
                // toString once it is set.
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
     * Stringify
     */
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // Serializes the object with the JS global JSON.stringify, passing the wrapped
                // object as the only argument.
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Array args = getEngine().createJsArray()
                        .push(impl);

                String retVal;
                retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                // The argument array and the JSON object handle are released once stringify has
                // returned, which frees their native V8 references. The Java String already holds
                // the result, so it does not depend on them.
                args.release();
                objectToExecuteOn.release();
                return retVal;
            }
        });
    }

}
