/*
 * Wraps a JS DeviceConnectorOptions object so Java can read which reader it names. Every read runs
 * on the engine's executor, the thread that owns the V8 objects. nativeInstanceForObject wraps a
 * JS value. lastActiveReader calls the JS class's static function of the same name. The getters
 * read string properties and map missing ones to null.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

/**
 * Java view of the JS options of a direct (non-scan) reader connection: the reader it names.
 */
public class DeviceConnectorOptions extends PayPalRetailObject {

    DeviceConnectorOptions(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * A null or undefined JS value becomes a Java null rather than a wrapper around nothing.
     */
    static DeviceConnectorOptions nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new DeviceConnectorOptions(jsValue);
    }

    /**
     * The options of the last reader used (the device manager's last active reader), or null when
     * no reader has been used.
     */
    public static DeviceConnectorOptions lastActiveReader() {
        return getEngine().getExecutor().run(new Callable<DeviceConnectorOptions>() {
            @Override
            public DeviceConnectorOptions call() {
                // The class handle is released in the finally block whether the call returns an
                // object, returns undefined or throws.
                V8Object jsClass = getEngine().getJSClass("DeviceConnectorOptions");
                try {
                    return nativeInstanceForObject(jsClass.executeObjectFunction("lastActiveReader", getEngine().getEmptyArray()));
                } catch (V8ResultUndefined ex) {
                    return null;
                } finally {
                    jsClass.release();
                }
            }
        });
    }

    // Getter for 'readerId' property
    public String getReaderId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // An undefined and a null property both read as null, so callers cannot tell them
                // apart. Any other type is read as a string.
                int _jsType = impl.getType("readerId");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    String _readerId = impl.getString("readerId");
                    return _readerId;
                } else {
                    return null;
                }
            }
        });
    }

    // Getter for 'readerDescription' property
    public String getReaderDescription() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Follows the same null mapping as getReaderId.
                int _jsType = impl.getType("readerDescription");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    String _readerDescription = impl.getString("readerDescription");
                    return _readerDescription;
                } else {
                    return null;
                }
            }
        });
    }

    // Getter for 'readerImgId' property
    public String getReaderImgId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Follows the same pattern: an absent image id gives null.
                int _jsType = impl.getType("readerImgId");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    String _readerImgId = impl.getString("readerImgId");
                    return _readerImgId;
                } else {
                    return null;
                }
            }
        });
    }
}
