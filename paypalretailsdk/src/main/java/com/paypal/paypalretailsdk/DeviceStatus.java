/*
 * Java view of a JS DeviceStatus object held in impl. Each accessor runs on the engine's executor
 * and reads one property of impl.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

public class DeviceStatus extends PayPalRetailObject {

    DeviceStatus(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * A null or undefined JS value gives null, so callers can pass optional JS values straight
     * through.
     */
    static DeviceStatus nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) return null;
        return new DeviceStatus(jsValue);
    }

    /**
    * public constructor
    */
    public DeviceStatus() {
        // Creates a fresh JS DeviceStatus with no constructor arguments.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl = getEngine().createJsObject("DeviceStatus", null);
            }
        });
    }

    /**
     * Is the device ready to use?
     */
    public Boolean getIsReady() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
            int _jsType = impl.getType("isReady");
            // A missing or null isReady reads as false, never null.
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) return false;
            Boolean _isReady = impl.getBoolean("isReady");
            return _isReady;
            }
        });
    }

    /**
     * null if no error
     */
    public RetailSDKException getError() {
        return getEngine().getExecutor().run(new Callable<RetailSDKException>() {
            @Override
            public RetailSDKException call() {
            int _jsType = impl.getType("error");
            // A missing or null error gives null; otherwise the JS object is converted into a
            // RetailSDKException.
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) return null;
            V8Object _error = impl.getObject("error");
            RetailSDKException ret = getEngine().getConverter().asNative(_error, RetailSDKException.class);
            return ret;
            }
        });
    }

    /**
     * Serializes impl with the JS JSON.stringify, so only properties visible to JS appear in the
     * text.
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
