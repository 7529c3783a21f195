/*
 * Wraps a JS card reader and touches it only through the engine executor. Each getter runs a
 * Callable on the engine thread and first checks the property's JS type. It returns null for
 * undefined or null, then reads a string or converts an object with the engine's converter.
 * disconnect passes the JS method a function made by wrapJavaFn, which turns the JS error argument
 * into a RetailSDKException before calling the Java callback. toString serializes the JS object
 * with JSON.stringify. Because run with a Callable returns the value, callers wait for the engine
 * thread.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

/**
 * Java view of a JS card reader (the device object that DeviceBuilder.build makes).
 */
public class PaymentDevice extends PayPalRetailObject {

    PaymentDevice(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Returning null for a missing or undefined value lets callers test for no device instead of
     * holding a wrapper around undefined.
     */
    static PaymentDevice nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new PaymentDevice(jsValue);
    }

    /**
     * The reader's id, its name
     */
    public String getId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
            // The type is checked before reading, so a reader with no id gives null rather than a
            // getString on a non-string value.
            int _jsType = impl.getType("id");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) return null;
            String _id = impl.getString("id");
            return _id;
            }
        });
    }

    /**
     * Is the reader ready, and the error that left it unready
     */
    public DeviceStatus getStatus() {
        return getEngine().getExecutor().run(new Callable<DeviceStatus>() {
            @Override
            public DeviceStatus call() {
            int _jsType = impl.getType("status");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) return null;
            // The status object is handed to the converter, which builds the DeviceStatus from it.
            V8Object _status = impl.getObject("status");
            DeviceStatus ret = getEngine().getConverter().asNative(_status, DeviceStatus.class);
            return ret;
            }
        });
    }

    /**
     * The reader's firmware update
     */
    public DeviceUpdate getPendingUpdate() {
        return getEngine().getExecutor().run(new Callable<DeviceUpdate>() {
            @Override
            public DeviceUpdate call() {
            int _jsType = impl.getType("pendingUpdate");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) return null;
            V8Object _pendingUpdate = impl.getObject("pendingUpdate");
            DeviceUpdate ret = getEngine().getConverter().asNative(_pendingUpdate, DeviceUpdate.class);
            return ret;
            }
        });
    }

    /**
     * Disconnect the reader; it is then no longer the active reader
     */
    public void disconnect(final DisconnectCallback callback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
        // The wrapped callback is the JS disconnect method's single argument.
        V8Array args =  getEngine().createJsArray().push(PaymentDevice.wrapJavaFn(callback));
        final V8Object objectToExecuteOn = impl;
        objectToExecuteOn.executeVoidFunction("disconnect", args);
            }
        });
    }

    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Serializes with the engine's global JSON object, so the text is whatever
                // stringify makes of the JS device's own fields.
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");

                V8Array args = getEngine().createJsArray().push(impl);

                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }

    public interface DisconnectCallback {
        void disconnect(RetailSDKException error);
    }

    /**
     * Registers the Java callback as method "_" on a temporary JS object and takes that function
     * out. It then releases the temporary object; the returned function stays usable through its
     * own handle, which the caller now holds.
     */
    private static V8Object wrapJavaFn(final DisconnectCallback javaInterface) {
    return getEngine().getExecutor().run(new Callable<V8Object>() {
        @Override
        public V8Object call() {
        V8Object _object = getEngine().createJsObject();
        _object.registerJavaMethod(new JavaVoidCallback() {
          public void invoke(final V8Object receiver, final V8Array parameters) {
            V8Object jserror = null;
            RetailSDKException _error = null; 
            // No argument, or an undefined first argument, means success: the Java callback then
            // gets a null error.
            if(parameters.length() > 0 && parameters.getType(0) != V8Value.UNDEFINED) {
                jserror = parameters.getObject(0);
                _error = getEngine().getConverter().asNative(jserror, RetailSDKException.class);
            }
            // Called on the engine thread, where JS invoked the function.
            javaInterface.disconnect( _error);
          }
        }, "_");
        V8Object fn = _object.getObject("_");
        _object.release();
        return fn;
        }
    });
    }
}
