/*
 * Wraps a JavaScript CardReaderScanAndDiscoverOptions object held in impl and lets Java code
 * subscribe to its onCardReaderDiscovered, onScanComplete and onConnectionStatus events. Each add
 * method turns a Java observer into a JS function through wrapJavaFn, registers that function with
 * the JS object's on method and records the pair in a map kept for that event. The matching remove
 * method looks the function up, calls removeListener and releases it. Work on impl and the engine
 * runs through the engine's executor, and each map is created on the first add for its event.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class CardReaderScanAndDiscoverOptions extends PayPalRetailObject {
    /**
     * Maps each Java observer to the JS function registered for it, so the same function can be
     * handed to removeListener later. It stays null until the first add for this event, and keys
     * are matched by equals and hashCode, as with the two maps below.
     */
    private Map<OnCardReaderDiscoveredObserver, V8Object> onCardReaderDiscoveredHandlers;
    private Map<OnScanCompleteObserver, V8Object> onScanCompleteHandlers;
    private Map<OnConnectionStatusObserver, V8Object> onConnectionStatusHandlers;


    /**
     * Adopts an existing JS object instead of constructing one in the JS engine.
     */
    CardReaderScanAndDiscoverOptions(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Returns null for a null or undefined JS value; otherwise returns a new wrapper around the
     * given object.
     */
    static CardReaderScanAndDiscoverOptions nativeInstanceForObject(V8Object jsValue){ 
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new CardReaderScanAndDiscoverOptions(jsValue); 
    }

    /**
     * Builds a fresh JS-side CardReaderScanAndDiscoverOptions with no constructor arguments and
     * stores it in impl.
     */
    public CardReaderScanAndDiscoverOptions() {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl = getEngine().createJsObject("CardReaderScanAndDiscoverOptions", null);
            }
        });
    }


    /**
     * Forwards the id unchanged to the JS connectToCardReader method as its only argument; the JS
     * method's return value is not read.
     */
    public void connectToCardReader(final String id) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                final V8Array args = getEngine().createJsArray()
                    .push(id);
                final V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("connectToCardReader", args);
            }
        });
    }

    /**
     * Calls the JS onAddedObserver method with the engine's empty argument array.
     */
    public void onAddedObserver() {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                final V8Array args = getEngine().getEmptyArray();
                final V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("onAddedObserver", args);
            }
        });
    }

    /**
     * Serialises impl with the global JSON.stringify, so the text shows the JS object's own
     * properties rather than any Java-side state such as the observer maps.
     */
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                final V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                final V8Array args = getEngine().createJsArray()
                    .push(impl);
                final String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }

        /**
         * Receives each reader the JS side reports; device is null when the event has no first
         * argument or that argument is undefined.
         */
        public interface OnCardReaderDiscoveredObserver {
        void onCardReaderDiscovered(DiscoveredCardReader device);
    }

    /**
     * error is null by the same rule, when the JS event has no defined first argument.
     */
    public interface OnScanCompleteObserver {
        void onScanComplete(RetailSDKException error);
    }

    /**
     * error comes from the first JS argument and device from the second, each null when absent or
     * undefined.
     */
    public interface OnConnectionStatusObserver {
        void onConnectionStatus(RetailSDKException error, DiscoveredCardReader device);
    }


    /**
     * Adding an observer that is already present first removes its old JS function, so one
     * observer never holds two listeners. The map is checked for duplicates only when it already
     * exists, because a freshly created map is empty.
     */
    public void addOnCardReaderDiscoveredObserver(OnCardReaderDiscoveredObserver observer) {
        if (this.onCardReaderDiscoveredHandlers == null) {
            this.onCardReaderDiscoveredHandlers = new HashMap<OnCardReaderDiscoveredObserver, V8Object>();
        } else if (this.onCardReaderDiscoveredHandlers.containsKey(observer)) {
            this.removeOnCardReaderDiscoveredObserver(observer);
        }
        final V8Object wrapped = CardReaderScanAndDiscoverOptions.wrapJavaFn(observer);
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.executeVoidFunction("on", getEngine().createJsArray()
                    .push("onCardReaderDiscovered")
                    .push(wrapped));
            }
        });
        // Storing the wrapper lets removeOnCardReaderDiscoveredObserver find the exact function
        // object that was passed to on.
        this.onCardReaderDiscoveredHandlers.put(observer, wrapped);
    }

    /**
     * Does nothing for an observer never added or already removed. The listener is detached before
     * its function is released, because removeListener matches by that same function.
     */
    public void removeOnCardReaderDiscoveredObserver(OnCardReaderDiscoveredObserver observer) {
        if (this.onCardReaderDiscoveredHandlers != null && this.onCardReaderDiscoveredHandlers.containsKey(observer)) {
            final V8Object handler =this.onCardReaderDiscoveredHandlers.get(observer);
            getEngine().getExecutor().run(new Runnable() {
                public void run() {
                    impl.executeVoidFunction("removeListener", getEngine().createJsArray()
                        .push("onCardReaderDiscovered")
                        .push(handler));
                    handler.release();
                }
            });
            // The map entry is dropped on the calling thread after the detach work has been passed
            // to the executor.
            this.onCardReaderDiscoveredHandlers.remove(observer);
        }
    }

    /**
     * Follows the same add pattern as the reader observer, for the onScanComplete event and its
     * own map.
     */
    public void addOnScanCompleteObserver(OnScanCompleteObserver observer) {
        if (this.onScanCompleteHandlers == null) {
            this.onScanCompleteHandlers = new HashMap<OnScanCompleteObserver, V8Object>();
        } else if (this.onScanCompleteHandlers.containsKey(observer)) {
            this.removeOnScanCompleteObserver(observer);
        }
        final V8Object wrapped = CardReaderScanAndDiscoverOptions.wrapJavaFn(observer);
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.executeVoidFunction("on", getEngine().createJsArray()
                    .push("onScanComplete")
                    .push(wrapped));
            }
        });
        this.onScanCompleteHandlers.put(observer, wrapped);
    }

    public void removeOnScanCompleteObserver(OnScanCompleteObserver observer) {
        if (this.onScanCompleteHandlers != null && this.onScanCompleteHandlers.containsKey(observer)) {
            final V8Object handler =this.onScanCompleteHandlers.get(observer);
            getEngine().getExecutor().run(new Runnable() {
                public void run() {
                    impl.executeVoidFunction("removeListener", getEngine().createJsArray()
                        .push("onScanComplete")
                        .push(handler));
                    handler.release();
                }
            });
            this.onScanCompleteHandlers.remove(observer);
        }
    }

    /**
     * Follows the same add pattern for onConnectionStatus; adding an observer a second time
     * replaces its earlier JS listener.
     */
    public void addOnConnectionStatusObserver(OnConnectionStatusObserver observer) {
        if (this.onConnectionStatusHandlers == null) {
            this.onConnectionStatusHandlers = new HashMap<OnConnectionStatusObserver, V8Object>();
        } else if (this.onConnectionStatusHandlers.containsKey(observer)) {
            this.removeOnConnectionStatusObserver(observer);
        }
        final V8Object wrapped = CardReaderScanAndDiscoverOptions.wrapJavaFn(observer);
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.executeVoidFunction("on", getEngine().createJsArray()
                    .push("onConnectionStatus")
                    .push(wrapped));
            }
        });
        this.onConnectionStatusHandlers.put(observer, wrapped);
    }

    /**
     * Mirrors the other remove methods: detach with removeListener, release the function, then
     * forget the map entry.
     */
    public void removeOnConnectionStatusObserver(OnConnectionStatusObserver observer) {
        if (this.onConnectionStatusHandlers != null && this.onConnectionStatusHandlers.containsKey(observer)) {
            final V8Object handler =this.onConnectionStatusHandlers.get(observer);
            getEngine().getExecutor().run(new Runnable() {
                public void run() {
                    impl.executeVoidFunction("removeListener", getEngine().createJsArray()
                        .push("onConnectionStatus")
                        .push(handler));
                    handler.release();
                }
            });
            this.onConnectionStatusHandlers.remove(observer);
        }
    }

    /**
     * Builds a JS function that calls the Java observer. A temporary JS object gets a Java method
     * under the property name _, that function is read back out, and the holder object is
     * released. The function itself is returned and kept by the caller; the remove methods release
     * it.
     */
    private static V8Object wrapJavaFn(final OnCardReaderDiscoveredObserver javaInterface) {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<V8Object>() {
            public V8Object call() throws Exception {
                final V8Object _object = getEngine().createJsObject();
                _object.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object v8Object, V8Array v8Array) {
                        V8Object jsdevice = null;
                        DiscoveredCardReader _device = null;
                        // A missing or undefined first argument leaves _device null; otherwise the
                        // engine's converter turns the JS object into a DiscoveredCardReader.
                        if (v8Array.length() > 0 && v8Array.getType(0) != V8Value.UNDEFINED) {
                            jsdevice = v8Array.getObject(0);
                            _device = getEngine().getConverter().asNative(jsdevice, DiscoveredCardReader.class);
                        }
                        javaInterface.onCardReaderDiscovered(_device);
                    }
                }, "_");
                final V8Object fn = _object.getObject("_");
                _object.release();
                return fn;
            }
        });
    }

    /**
     * Built the same way as the reader wrapper; the single JS argument becomes a
     * RetailSDKException, or null when it is absent or undefined.
     */
    private static V8Object wrapJavaFn(final OnScanCompleteObserver javaInterface) {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<V8Object>() {
            public V8Object call() throws Exception {
                final V8Object _object = getEngine().createJsObject();
                _object.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object v8Object, V8Array v8Array) {
                        V8Object jserror = null;
                        RetailSDKException _error = null;
                        if (v8Array.length() > 0 && v8Array.getType(0) != V8Value.UNDEFINED) {
                            jserror = v8Array.getObject(0);
                            _error = getEngine().getConverter().asNative(jserror, RetailSDKException.class);
                        }
                        javaInterface.onScanComplete(_error);
                    }
                }, "_");
                final V8Object fn = _object.getObject("_");
                _object.release();
                return fn;
            }
        });
    }

    /**
     * Reads the two positional JS arguments independently. For example, a call with undefined and
     * then a reader object gives a null error and a converted DiscoveredCardReader.
     */
    private static V8Object wrapJavaFn(final OnConnectionStatusObserver javaInterface) {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<V8Object>() {
            public V8Object call() throws Exception {
                final V8Object _object = getEngine().createJsObject();
                _object.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object v8Object, V8Array v8Array) {
                        V8Object jserror = null;
                        RetailSDKException _error = null;
                        if (v8Array.length() > 0 && v8Array.getType(0) != V8Value.UNDEFINED) {
                            jserror = v8Array.getObject(0);
                            _error = getEngine().getConverter().asNative(jserror, RetailSDKException.class);
                        }
                        V8Object jsdevice = null;
                        DiscoveredCardReader _device = null;
                        // The length() > 1 test guards index 1, so a call that passes only an
                        // error gives a null device.
                        if (v8Array.length() > 1 && v8Array.getType(1) != V8Value.UNDEFINED) {
                            jsdevice = v8Array.getObject(1);
                            _device = getEngine().getConverter().asNative(jsdevice, DiscoveredCardReader.class);
                        }
                        javaInterface.onConnectionStatus(_error, _device);
                    }
                }, "_");
                final V8Object fn = _object.getObject("_");
                _object.release();
                return fn;
            }
        });
    }
}
