/*
 * Java view of a JS DiscoveredCardReader object, read and written one property at a time through
 * impl. Every accessor runs on the engine executor. String getters return null for an undefined or
 * null property, and setters write with impl.add. The boolean isConnected differs: a missing value
 * reads as false, not null. toString uses JS JSON.stringify on impl.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

public class DiscoveredCardReader extends PayPalRetailObject {

    // Constructor for initializing with an existing V8Object
    DiscoveredCardReader(V8Object jsValue) {
        super(jsValue);
    }

    // Wraps an existing JS object, or returns null for a null or undefined value
    static DiscoveredCardReader nativeInstanceForObject(V8Object jsValue) {
        return jsValue == null || jsValue.isUndefined() ? null : new DiscoveredCardReader(jsValue);
    }

    // Public constructor for initializing a new instance
    public DiscoveredCardReader() {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Unlike DigitalCardInfo, an empty JS array is passed as the constructor arguments
                // rather than null.
                V8Array args = getEngine().createJsArray();
                impl = getEngine().createJsObject("DiscoveredCardReader", args);
            }
        });
    }

    // Getter for 'readerId' property
    public String getReaderId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // The type check keeps a missing or null readerId from being read; the caller gets
                // null instead.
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

    // Setter for 'readerId' property
    public void setReaderId(String value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The property is written on the JS object itself, so a later getReaderId reads
                // this value back from JS.
                impl.add("readerId", value);
            }
        });
    }

    // Getter for 'readerDescription' property
    public String getReaderDescription() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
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

    // Setter for 'readerDescription' property
    public void setReaderDescription(String value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("readerDescription", value);
            }
        });
    }

    // Getter for 'readerImgId' property
    public String getReaderImgId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Same null rule as the other string getters: an image id that was never set reads
                // as null.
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

    // Setter for 'readerImgId' property
    public void setReaderImgId(String value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("readerImgId", value);
            }
        });
    }

    // Getter for 'isConnected' property
    public Boolean getIsConnected() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int _jsType = impl.getType("isConnected");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    Boolean _isConnected = impl.getBoolean("isConnected");
                    return _isConnected;
                } else {
                    // A missing or null flag reports false, so a caller cannot tell an unset
                    // isConnected from a reader marked not connected.
                    return false;
                }
            }
        });
    }

    // Setter for 'isConnected' property
    public void setIsConnected(Boolean value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // value must be non-null, because booleanValue() unboxes it before the JS write.
                impl.add("isConnected", value.booleanValue());
            }
        });
    }

    @Override
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // The output reflects the JS object's own properties, including any written by the
                // setters above.
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Array args = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }

}
