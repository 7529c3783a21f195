/*
 * Wraps a JavaScript request object from the V8 engine as a Java bean: each getter or setter reads
 * or writes one named property (url, method, format, headers or body) of impl, and every access
 * goes through the engine's executor instead of touching V8 directly. Headers move between a Java
 * Map and a JS object through the engine's converter. continueWithResponse hands an error, a
 * handled flag and a response to the JS object's own continueWithResponse function, and toString
 * renders impl with the JS JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.Map;
import java.util.concurrent.Callable;

public class NetworkRequest extends PayPalRetailObject {
    NetworkRequest(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Returns null for a null or undefined JS value, so callers get null instead of a wrapper
     * around nothing; any other value is wrapped without further checks.
     */
    static NetworkRequest nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }

        return new NetworkRequest(jsValue);
    }

    public String getUrl() {
        // The read runs inside a Callable passed to the engine's executor, whose run hands back
        // the callable's result; every accessor in this class follows the same pattern.
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // A property that is null or undefined in JS maps to Java null before getString is
                // reached; each getter repeats this check for its own property.
                if (impl.getType("url") == V8Value.NULL || impl.getType("url") == V8Value.UNDEFINED) {
                    return null;
                }

                String url = impl.getString("url");
                return url;
            }
        });
    }

    public void setUrl(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Stores the value on impl exactly as given, with no null check before add.
                impl.add("url", value);
            }
        });
    }

    public String getMethod() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                if (impl.getType("method") == V8Value.NULL || impl.getType("method") == V8Value.UNDEFINED) {
                    return null;
                }

                String method = impl.getString("method");
                return method;
            }
        });
    }

    public void setMethod(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("method", value);
            }
        });
    }

    public String getFormat() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                if (impl.getType("format") == V8Value.NULL || impl.getType("format") == V8Value.UNDEFINED) {
                    return null;
                }

                String format = impl.getString("format");
                return format;
            }
        });
    }

    public void setFormat(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("format", value);
            }
        });
    }

    /**
     * Map values are whatever the converter produces for each JS header value.
     */
    public Map<String, ? super Object> getHeaders() {
        return getEngine().getExecutor().run(new Callable<Map<String, ? super Object>>() {
            @Override
            public Map<String, ? super Object> call() {
                if (impl.getType("headers") == V8Value.NULL || impl.getType("headers") == V8Value.UNDEFINED) {
                    return null;
                }

                V8Object headers = impl.getObject("headers");
                // The engine's converter turns the JS headers object into a Java Map, so the map's
                // values are whatever types the converter yields for each header.
                return PayPalRetailObject.getEngine().getConverter().asNativeObject(headers);
            }
        });
    }

    public void setHeaders(final Map<String, ? super Object> value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Converts the Java map to a JS object before storing it under headers, the
                // reverse of the conversion in getHeaders.
                impl.add("headers", PayPalRetailObject.getEngine().getConverter().asJsObject(value));
            }
        });
    }

    public String getBody() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                if (impl.getType("body") == V8Value.NULL || impl.getType("body") == V8Value.UNDEFINED) {
                    return null;
                }

                String body = impl.getString("body");
                return body;
            }
        });
    }

    public void setBody(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("body", value);
            }
        });
    }

    public void continueWithResponse(final RetailSDKException err, final Boolean didHandle, final NetworkResponse response) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The JS function gets its arguments in this order: error, then didHandle, then
                // response. The error and response go through the converter, while the Boolean is
                // pushed as is.
                V8Array args = PayPalRetailObject.getEngine().createJsArray()
                    .push(PayPalRetailObject.getEngine().getConverter().asJs(err))
                    .push(didHandle)
                    .push(PayPalRetailObject.getEngine().getConverter().asJs(response));

                V8Object objectToExecuteOn = impl;
                // Calls the JS method on impl and ignores any value it returns.
                objectToExecuteOn.executeVoidFunction("continueWithResponse", args);
            }
        });
    }

    @Override
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Serializes impl with the engine's global JSON object, so the text is whatever
                // JSON.stringify makes of the JS properties.
                V8Object objectToExecuteOn = PayPalRetailObject.getEngine().getJsObject("JSON") ;
                V8Array args = PayPalRetailObject.getEngine().createJsArray().push(impl) ;
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal ;
            }
        });
    }
}
