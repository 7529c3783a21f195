/*
 * Wraps a JavaScript device-manager object held in impl and exposes its functions as Java methods
 * for finding, connecting to and querying card readers. Each method builds a V8 argument array,
 * converting Java values with the engine's converter, and runs the matching JS function through
 * the engine's executor. Value-returning methods use a Callable and turn V8ResultUndefined into
 * null. Java callbacks become JS functions through the wrapJavaFn overloads. deviceDiscovered
 * observers are kept with their wrapped functions so that the identical function can later be
 * passed to removeListener and released.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.paypal.manticore.IManticoreTypeConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import com.eclipsesource.v8.V8Value;

/**
 * The device manager. Provides APIs for scanning for readers and connecting to readers.
 */
public class DeviceManager extends PayPalRetailObject {

    /**
     * Called by the wrapper with the error from JS argument 0 and the reader from argument 1;
     * either is null when JS omits it or passes undefined.
     */
    public interface ConnectionCallback {
        void connection(RetailSDKException error, PaymentDevice cardReader);
    }

    /**
     * pairedDevices is null, not an empty list, when JS passes no argument or undefined.
     */
    public interface PairedBTDevicesCallback {
        void pairedBTDevices(List<PaymentDevice> pairedDevices);
    }

    /**
     * cardReader is null when the JS event carries no device or passes undefined.
     */
    public interface DeviceDiscoveredObserver {
        void deviceDiscovered(PaymentDevice cardReader);
    }

    /**
     * Created lazily on the first add; maps each observer to the exact JS function registered with
     * "on", because removeListener needs that same function object.
     */
    private Map<DeviceDiscoveredObserver, V8Object> deviceDiscoveredHandlers;

    DeviceManager(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Null and undefined JS values both map to null, so an absent JS result never becomes a
     * wrapper around undefined.
     */
    static DeviceManager nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new DeviceManager(jsValue);
    }

    /**
     * The error is converted to JS and passed as the only argument; the result is null when the JS
     * function returns undefined, so callers must handle null as well as true and false.
     */
    public Boolean shouldStopScanning(final RetailSDKException error) {


        Boolean retVal = getEngine().getExecutor().run(new Callable<Boolean> () {

            @Override
            public Boolean call() {
                V8Array args = getEngine().createJsArray().push(getEngine().getConverter().asJs(error));




                V8Object objectToExecuteOn = impl;

                Boolean retVal;

                try {

                    // executeBooleanFunction throws V8ResultUndefined for an undefined result,
                    // which the catch maps to null.
                    retVal = objectToExecuteOn.executeBooleanFunction("shouldStopScanning", args);

                } catch (V8ResultUndefined ex) {
                    retVal = null;
                }
                return retVal;
            }
        });

        return retVal;
    }

    /**
     * Calls the JS function "searchAndConnectWithConfig", whose name differs from this method's; a
     * new JS function is wrapped around the callback on every call.
     */
    public void searchAndConnect(final ReaderConfiguration readerConfig, final ConnectionCallback callback) {

        getEngine().getExecutor().run(new Runnable() {

            @Override
            public void run() {
                V8Array args = getEngine().createJsArray().push(getEngine().getConverter().asJs(readerConfig)).push(wrapJavaFn(callback));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("searchAndConnectWithConfig", args);
            }
        });
    }

    /**
     * Same flow as the configured overload, but it calls JS "searchAndConnect" with only the
     * wrapped callback.
     */
    public void searchAndConnect(final ConnectionCallback callback) {

        getEngine().getExecutor().run(new Runnable() {

            @Override
            public void run() {
                V8Array args = getEngine().createJsArray().push(wrapJavaFn(callback));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("searchAndConnect", args);
            }
        });
    }

    public void searchAndConnectWithoutCallback() {

        getEngine().getExecutor().run(new Runnable() {

            @Override
            public void run() {
                V8Array args = getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("searchAndConnectWithoutCallback", args);
            }
        });
    }

    public void connectToLastActiveReader(final ConnectionCallback callback) {

        getEngine().getExecutor().run(new Runnable() {

            @Override
            public void run() {
                V8Array args = getEngine().createJsArray().push(wrapJavaFn(callback));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("connectToLastActiveReader", args);
            }
        });
    }

    /**
     * readerName is pushed as a plain JS string without going through the converter.
     */
    public void scanAndAutoConnectToBluetoothReader(final String readerName, final ConnectionCallback callback) {

        getEngine().getExecutor().run(new Runnable() {

            @Override
            public void run() {
                V8Array args = getEngine().createJsArray().push(readerName).push(wrapJavaFn(callback));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("scanAndAutoConnectToBluetoothReader", args);
            }
        });
    }

    /**
     * The device is converted to its JS form before being handed to "setActiveReader".
     */
    public void setActiveReader(final PaymentDevice pd) {

        getEngine().getExecutor().run(new Runnable() {

            @Override
            public void run() {
                V8Array args = getEngine().createJsArray().push(getEngine().getConverter().asJs(pd));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("setActiveReader", args);
            }
        });
    }

    /**
     * Returns null rather than false when the JS function returns undefined.
     */
    public Boolean isConnectedToMiura() {


        Boolean retVal = getEngine().getExecutor().run(new Callable<Boolean> () {

            @Override
            public Boolean call() {
                V8Array args = getEngine().getEmptyArray();




                V8Object objectToExecuteOn = impl;

                Boolean retVal;

                try {

                    retVal = objectToExecuteOn.executeBooleanFunction("isConnectedToMiura", args);

                } catch (V8ResultUndefined ex) {
                    retVal = null;
                }
                return retVal;
            }
        });

        return retVal;
    }

    /**
     * An undefined JS result returns null; anything else is converted to a PaymentDevice by the
     * engine's converter.
     */
    public PaymentDevice getActiveReader() {


        PaymentDevice retVal = getEngine().getExecutor().run(new Callable<PaymentDevice> () {

            @Override
            public PaymentDevice call() {
                V8Array args = getEngine().getEmptyArray();




                V8Object objectToExecuteOn = impl;

                V8Object retVal;

                try {

                    retVal = objectToExecuteOn.executeObjectFunction("getActiveReader", args);

                } catch (V8ResultUndefined ex) {
                    return null;
                }
                return  getEngine().getConverter().asNative(retVal, PaymentDevice.class);
            }
        });

        return retVal;
    }

    /**
     * Returns null when JS returns undefined, which is different from an empty list; otherwise
     * each array element is converted to a PaymentDevice one at a time.
     */
    public List<PaymentDevice> getDiscoveredDevices() {


        List<PaymentDevice> retVal = getEngine().getExecutor().run(new Callable<List<PaymentDevice>> () {

            @Override
            public List<PaymentDevice> call() {
                V8Array args = getEngine().getEmptyArray();




                V8Object objectToExecuteOn = impl;

                V8Array retVal;

                try {

                    retVal = objectToExecuteOn.executeArrayFunction("getDiscoveredDevices", args);

                } catch (V8ResultUndefined ex) {
                    return null;

                }
                return  getEngine().getConverter().toNativeArray(retVal, new IManticoreTypeConverter.NativeElementConverter<PaymentDevice>() {
                    @Override
                    public PaymentDevice convert(Object jsValue) {
                        return getEngine().getConverter().asNative(jsValue, PaymentDevice.class);
                    }
                });
            }
        });

        return retVal;
    }

    /**
     * Returns null when the JS function yields undefined.
     */
    public String getLastActiveBluetoothReader() {


        String retVal = getEngine().getExecutor().run(new Callable<String> () {

            @Override
            public String call() {
                V8Array args = getEngine().getEmptyArray();




                V8Object objectToExecuteOn = impl;

                String retVal;

                try {

                    retVal = objectToExecuteOn.executeStringFunction("getLastActiveBluetoothReader", args);

                } catch (V8ResultUndefined ex) {
                    retVal = null;
                }
                return retVal;
            }
        });

        return retVal;
    }

    /**
     * The device list arrives only through the callback; this method returns nothing.
     */
    public void getPairedBluetoothDevices(final PairedBTDevicesCallback callback) {

        getEngine().getExecutor().run(new Runnable() {

            @Override
            public void run() {
                V8Array args = getEngine().createJsArray().push(wrapJavaFn(callback));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("getPairedBluetoothDevices", args);
            }
        });
    }

    public void stopScanningForBluetoothReaders() {

        getEngine().getExecutor().run(new Runnable() {

            @Override
            public void run() {
                V8Array args = getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("stopScanningForBluetoothReaders", args);
            }
        });
    }

    /**
     * Serializes the JS object with the global JSON.stringify, so the text shows the JS-side
     * state, not any Java fields.
     */
    @Override
    public String toString() {


        String retVal = getEngine().getExecutor().run(new Callable<String> () {

            @Override
            public String call() {



                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Array args  = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify",args );

                return retVal;
            }
        });

        return retVal;
    }

    /**
     * Adding an observer that is already present first removes its old registration, so JS never
     * holds two handlers for one observer.
     */
    public void addDeviceDiscoveredObserver(final DeviceDiscoveredObserver observer) {
        if (deviceDiscoveredHandlers == null) {
            deviceDiscoveredHandlers = new HashMap<>();
        }
        else if (deviceDiscoveredHandlers.containsKey(observer)) {
            removeDeviceDiscoveredObserver(observer);
        }
        // Wrapping happens before the "on" call because the same function object must be both
        // registered and stored.
        final V8Object wrapped = wrapJavaFn(observer);

        getEngine().getExecutor().run(new Runnable() {

            @Override
            public void run() {
                impl.executeVoidFunction("on", getEngine().createJsArray().push("deviceDiscovered").push(wrapped));
            }
        });

        // The map entry is written after registration; the removal path looks up this stored
        // function.
        deviceDiscoveredHandlers.put(observer, wrapped);
    }

    /**
     * Does nothing when the map is null or the observer was never added.
     */
    public void removeDeviceDiscoveredObserver(final DeviceDiscoveredObserver observer) {
        if (deviceDiscoveredHandlers != null && deviceDiscoveredHandlers.containsKey(observer)) {
            final V8Object handler = deviceDiscoveredHandlers.get(observer);
            getEngine().getExecutor().run(new Runnable() {

                @Override
                public void run() {
                    impl.executeVoidFunction("removeListener", getEngine().createJsArray().push("deviceDiscovered").push(handler));
                    // The handle is released only after removeListener has received it.
                    handler.release();
                }
            });

            deviceDiscoveredHandlers.remove(observer);
        }
    }

    /**
     * Registers a JavaVoidCallback under the key "_" on a temporary JS object, reads it back as a
     * standalone function handle, then releases the holder and returns the function.
     */
    private static V8Object wrapJavaFn(final ConnectionCallback javaInterface) {

        return  getEngine().getExecutor().run(new Callable<V8Object>() {
            @Override
            public V8Object call() throws Exception {
                V8Object jsObject = getEngine().createJsObject();
                jsObject.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object jsThis, V8Array args) {

                        RetailSDKException error = null;
                        V8Object jsError = null;

                        // Length and undefined checks let JS call with fewer arguments. For
                        // example, cb() gives a null error and a null reader, and cb(undefined,
                        // reader) gives a null error and a converted reader.
                        if (args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {

                            jsError = args.getObject(0);
                            error = getEngine().getConverter().asNative(jsError, RetailSDKException.class);
                        }

                        PaymentDevice cardReader = null;
                        V8Object jsCardReader = null;

                        if (args.length() > 1 && args.getType(1) != V8Value.UNDEFINED) {

                            jsCardReader = args.getObject(1);
                            cardReader = getEngine().getConverter().asNative(jsCardReader, PaymentDevice.class);
                        }

                        javaInterface.connection(error, cardReader);
                    }
                }, "_");

                V8Object fn = jsObject.getObject("_");
                jsObject.release();
                return fn;
            }
        });
    }

    /**
     * Follows the same wrapping pattern; argument 0 is read as an array and converted element by
     * element.
     */
    private static V8Object wrapJavaFn(final PairedBTDevicesCallback javaInterface) {

        return  getEngine().getExecutor().run(new Callable<V8Object>() {
            @Override
            public V8Object call() throws Exception {
                V8Object jsObject = getEngine().createJsObject();
                jsObject.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object jsThis, V8Array args) {

                        List<PaymentDevice> pairedDevices = null;
                        V8Array jsPairedDevices = null;

                        if (args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {

                            jsPairedDevices = args.getArray(0);
                            pairedDevices = getEngine().getConverter().toNativeArray(jsPairedDevices, new IManticoreTypeConverter.NativeElementConverter<PaymentDevice>() {
                                @Override
                                public PaymentDevice convert(Object jsValue) {

                                    return getEngine().getConverter().asNative(jsValue, PaymentDevice.class);
                                }
                            });
                        }

                        javaInterface.pairedBTDevices(pairedDevices);
                    }
                }, "_");

                V8Object fn = jsObject.getObject("_");
                jsObject.release();
                return fn;
            }
        });
    }

    /**
     * Follows the same wrapping pattern with a single device argument, which is converted to a
     * PaymentDevice.
     */
    private static V8Object wrapJavaFn(final DeviceDiscoveredObserver javaInterface) {

        return  getEngine().getExecutor().run(new Callable<V8Object>() {
            @Override
            public V8Object call() throws Exception {
                V8Object jsObject = getEngine().createJsObject();
                jsObject.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object jsThis, V8Array args) {

                        PaymentDevice device = null;
                        V8Object jsDevice = null;

                        if (args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {

                            jsDevice = args.getObject(0);
                            device = getEngine().getConverter().asNative(jsDevice, PaymentDevice.class);
                        }

                        javaInterface.deviceDiscovered(device);
                    }
                }, "_");

                V8Object fn = jsObject.getObject("_");
                jsObject.release();
                return fn;
            }
        });
    }
}
