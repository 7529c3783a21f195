/*
 * Wraps a JavaScript NetworkResponse object so Java code can read and write its status code,
 * format, headers and body. Every accessor runs its body through getEngine().getExecutor().run and
 * works on the wrapped object held in impl, so impl must be set by one of the constructors before
 * any getter or setter is used. Getters check the property's JS type first and return null when it
 * is undefined or null. Setters write the value straight onto the JS object, converting headers
 * between a native map and a JS object. toString serializes the whole JS object with
 * JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.Map;
import java.util.concurrent.Callable;

public class NetworkResponse extends PayPalRetailObject {
    
    /**
     * Wraps an existing JS object handed over from script code instead of creating a new one.
     */
    NetworkResponse(V8Object jsValue){
        super(jsValue);
    }
    
    /**
     * Returns null for a null or undefined JS value, so a missing response maps to a Java null
     * rather than to a wrapper around undefined.
     */
    static NetworkResponse nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new NetworkResponse(jsValue);
    }  
    
    /**
     * Creates a fresh JS NetworkResponse by calling its constructor with an empty argument array,
     * and stores the result in impl.
     */
    public NetworkResponse(){
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                V8Array args = getEngine().createJsArray();
                impl = getEngine().createJsObject("NetworkResponse", args );
                
            }
        });  
    }
    
public String getStatusCode()
{
    return getEngine().getExecutor().run(new Callable<String>() {
        @Override
        public String call() {
            // The type check comes first so that an absent or null statusCode returns null instead
            // of being read with getString; the other getters use the same guard.
            int _jsType = impl.getType("statusCode");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return null;
            }
            final String _statusCode = impl.getString("statusCode");
            return _statusCode;
        }
    });
}
    public void setStatusCode(final String value)
{
    getEngine().getExecutor().run(new Runnable() {
        @Override
        public void run() {
            impl.add("statusCode", value);
        }
    });
}
public String getFormat()
{
    return getEngine().getExecutor().run(new Callable<String>() {
        @Override
        public String call() {
            int _jsType = impl.getType("format");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return null;
            }
            final String _format = impl.getString("format");
            return _format;
        }
    });
}
    public void setFormat(final String value)
{
    getEngine().getExecutor().run(new Runnable() {
        @Override
        public void run() {
            impl.add("format", value);
        }
    });
}
public Map<String, ? super Object> getHeaders()
{
    return getEngine().getExecutor().run(new Callable<Map<String, ? super Object>>() {
        @Override
        public Map<String, ? super Object> call() {
            int _jsType = impl.getType("headers");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return null;
            }
            final V8Object _headers = impl.getObject("headers");
            // The converter turns the JS object into a native map. A missing headers property
            // gives null rather than an empty map.
            return getEngine().getConverter().asNativeObject(_headers);
        }
    });
}
    public void setHeaders(final Map<String, ? super Object> value)
{
    getEngine().getExecutor().run(new Runnable() {
        @Override
        public void run() {
            // The native map is converted into a JS object before it is stored, which is the
            // reverse of the conversion getHeaders performs on the way back.
            impl.add("headers", getEngine().getConverter().asJsObject(value));
        }
    });
}
public String getBody()
{
    return getEngine().getExecutor().run(new Callable<String>() {
        @Override
        public String call() {
            int _jsType = impl.getType("body");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return null;
            }
            final String _body = impl.getString("body");
            return _body;
        }
    });
}
    public void setBody(final String value)
{
    getEngine().getExecutor().run(new Runnable() {
        @Override
        public void run() {
            impl.add("body", value);
        }
    });
}
    @Override
    public String toString() {
        return  getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Looks up the JS global JSON object and calls stringify with impl as its only
                // argument, so the result is the JSON text of the JS object's current serializable
                // properties.
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
           
                V8Array args = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
                
    }
    
}
