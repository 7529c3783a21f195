/*
 * Java view of a JS DeviceUpdate object held in impl; every property access and method call runs
 * as a task on the engine's executor. Java callbacks given to offer and begin, and reconnect
 * observers, are each turned into a JS function by a wrapJavaFn overload, which converts the JS
 * arguments back into Java values. Reconnect observers are kept in a map from observer to its JS
 * function, so removal can pass JS the same function it was given.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Device Update is used to update the device that you are using.
 * Call the `offer` or `begin` methods here
 */
public class DeviceUpdate extends PayPalRetailObject {

    DeviceUpdate(V8Object jsValue) {
        super(jsValue);
    }

    static DeviceUpdate nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) return null;
        return new DeviceUpdate(jsValue);
    }

    /**
     * Leaves impl unset; it must be assigned before any accessor or method here runs.
     */
    protected DeviceUpdate() {

    }

    /**
     * Is there an update required
     */
    public Boolean getIsRequired() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
            int _jsType = impl.getType("isRequired");
            // A missing or null isRequired reads as false, never null.
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) return false;
            Boolean _isRequired = impl.getBoolean("isRequired");
            return _isRequired;
            }
        });
    }

    /**
     * value must not be null: booleanValue() on null throws inside the executor task.
     */
    public void setIsRequired(final Boolean value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
        impl.add("isRequired", value.booleanValue());
            }
        });
    }

    /**
     * Was the update installed
     */
    public Boolean getWasInstalled() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
            int _jsType = impl.getType("wasInstalled");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) return false;
            Boolean _wasInstalled = impl.getBoolean("wasInstalled");
            return _wasInstalled;
            }
        });
    }

    public void setWasInstalled(final Boolean value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
        impl.add("wasInstalled", value.booleanValue());
            }
        });
    }

    /**
     * Is there an update in progress
     */
    public Boolean getUpdateInProgress() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
            int _jsType = impl.getType("updateInProgress");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) return false;
            Boolean _updateInProgress = impl.getBoolean("updateInProgress");
            return _updateInProgress;
            }
        });
    }

    /**
     * Offer an update
     */
    public void offer(final CompletedCallback callback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
        // The callback is turned into a fresh JS function and passed as the only argument to the
        // JS offer.
        V8Array args =  getEngine().createJsArray().push(DeviceUpdate.wrapJavaFn(callback));
        final V8Object objectToExecuteOn = impl;
        objectToExecuteOn.executeVoidFunction("offer", args);
            }
        });
    }

    public void offer(final String tag, final CompletedCallback callback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
        // The tag goes first and the wrapped callback second, and the JS function called is
        // offerWithTag, not offer.
        V8Array args =  getEngine().createJsArray().push(tag).push(DeviceUpdate.wrapJavaFn(callback));
        final V8Object objectToExecuteOn = impl;
        objectToExecuteOn.executeVoidFunction("offerWithTag", args);
            }
        });
    }

    /**
     * Begin the update
     */
    public void begin(final CompletedCallback callback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
        V8Array args =  getEngine().createJsArray().push(DeviceUpdate.wrapJavaFn(callback));
        final V8Object objectToExecuteOn = impl;
        objectToExecuteOn.executeVoidFunction("begin", args);
            }
        });
    }

    public void begin(final String tag, final CompletedCallback callback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
        V8Array args =  getEngine().createJsArray().push(tag).push(DeviceUpdate.wrapJavaFn(callback));
        final V8Object objectToExecuteOn = impl;
        objectToExecuteOn.executeVoidFunction("beginWithTag", args);
            }
        });
    }

    /**
     * Validate update eligibility.
     */
    public void validateUpdateEligibility() {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
        // Passes no arguments and returns nothing; any result comes only from what the JS side
        // does.
        V8Array args =  getEngine().getEmptyArray();
        final V8Object objectToExecuteOn = impl;
        objectToExecuteOn.executeVoidFunction("validateUpdateEligibility", args);
            }
        });
    }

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
    
    /**
     * error is null when JS passes nothing or undefined first; deviceUpgraded is false when its
     * argument is missing or undefined.
     */
    public interface CompletedCallback {
        void completed(RetailSDKException error, Boolean deviceUpgraded);
    }

    /**
     * Created on the first add and keyed by observer equality; each entry owns its JS function
     * until removal releases it.
     */
    private Map<ReconnectReaderObserver, V8Object> reconnectReaderHandlers;

    public interface ReconnectReaderObserver {
        void reconnectReader(Integer waitTime);
    }

    /**
     * Adding an observer that is already registered first removes its old listener, so each
     * observer has at most one JS listener. JS registers the listener before the map records it.
     */
    public void addReconnectReaderObserver(ReconnectReaderObserver observer) {
        if (reconnectReaderHandlers == null) {
            reconnectReaderHandlers = new HashMap<>();
        } else if (reconnectReaderHandlers.containsKey(observer)) {
            removeReconnectReaderObserver(observer);
        }

        final V8Object wrapped = wrapJavaFn(observer);

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.executeVoidFunction("on", getEngine().createJsArray().push("reconnectReader").push(wrapped));
            }
        });

        reconnectReaderHandlers.put(observer, wrapped);
    }

    public void removeReconnectReaderObserver(ReconnectReaderObserver observer) {
        // An observer that is unknown, or a map not yet created, makes this a no-op.
        if (reconnectReaderHandlers == null || !reconnectReaderHandlers.containsKey(observer)) {
            return;
        }

        final V8Object handler = reconnectReaderHandlers.get(observer);

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Removal must pass the same function object that was registered with on; it is
                // released only after the JS listener is gone.
                impl.executeVoidFunction("removeListener",
                        getEngine().createJsArray().push("reconnectReader").push(handler));
                handler.release();
            }
        });

        reconnectReaderHandlers.remove(observer);

    }
    /**
     * Registers the Java callback as property "_" on a temporary object, takes that function out
     * and releases the holder; the caller owns the returned function. Example: JS calling
     * fn(undefined, true) gives completed(null, true), and fn(err) gives completed(converted err,
     * false).
     */
    private static V8Object wrapJavaFn(final CompletedCallback javaInterface) {
    return getEngine().getExecutor().run(new Callable<V8Object>() {
        @Override
        public V8Object call() {
        V8Object _object = getEngine().createJsObject();
        _object.registerJavaMethod(new JavaVoidCallback() {
          public void invoke(final V8Object receiver, final V8Array parameters) {
            V8Object jserror = null;
            RetailSDKException _error = null; 
            if(parameters.length() > 0 && parameters.getType(0) != V8Value.UNDEFINED) {
                jserror = parameters.getObject(0);
                _error = getEngine().getConverter().asNative(jserror, RetailSDKException.class);
            }
            Boolean jsdeviceUpgraded = false;
            Boolean _deviceUpgraded = false; 
            if(parameters.length() > 1 && parameters.getType(1) != V8Value.UNDEFINED) {
                jsdeviceUpgraded = parameters.getBoolean(1);
            _deviceUpgraded = jsdeviceUpgraded;
            }
            javaInterface.completed( _error,  _deviceUpgraded);
          }
        }, "_");
        V8Object fn = _object.getObject("_");
        _object.release();
        return fn;
        }
    });
    }

    /**
     * Example: JS calling fn(5) gives reconnectReader(5); fn() or fn(undefined) gives
     * reconnectReader(0).
     */
    private static V8Object wrapJavaFn(final ReconnectReaderObserver javaInterface) {
    return getEngine().getExecutor().run(new Callable<V8Object>() {
        @Override
        public V8Object call() {
        V8Object _object = getEngine().createJsObject();
        _object.registerJavaMethod(new JavaVoidCallback() {
          public void invoke(final V8Object receiver, final V8Array parameters) {
            Integer jswaitTime = 0;
            Integer _waitTime = 0; 
            if(parameters.length() > 0 && parameters.getType(0) != V8Value.UNDEFINED) {
                jswaitTime = parameters.getInteger(0);
            _waitTime = jswaitTime;
            }
            javaInterface.reconnectReader( _waitTime);
          }
        }, "_");
        V8Object fn = _object.getObject("_");
        _object.release();
        return fn;
        }
    });
    }

}
