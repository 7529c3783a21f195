/*
 * Wraps a JavaScript ReaderConfiguration object so Java code can read and write its list-valued
 * properties and call its setAutoConnect method. Each constructor, getter, setter and method hands
 * its work to the engine executor's run method, as a Runnable for writes or a Callable for reads.
 * All of them share the inherited impl field, which holds the JS object. Either the public
 * constructor creates a fresh JS object, or the package constructor passes an existing one to the
 * superclass. Getters turn JS arrays back into Java lists and setters build new JS arrays.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.paypal.manticore.IManticoreTypeConverter;

import java.util.List;
import java.util.concurrent.Callable;
import com.eclipsesource.v8.V8Value;

/**
 * Java wrapper for the JS ReaderConfiguration. Lists cross the bridge as JS arrays, and enum lists
 * are carried as their integer codes.
 */
public class ReaderConfiguration extends PayPalRetailObject {

    /**
     * Wraps a JS object the bridge already holds. No JS constructor runs here, so the object keeps
     * the property values it already has.
     */
    ReaderConfiguration(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Used when JS hands a value back to Java. A null reference or a JS undefined gives null, so a
     * missing configuration shows up in Java as null and not as a wrapper around nothing.
     */
    static ReaderConfiguration nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new ReaderConfiguration(jsValue);
    }

    /**
     * Calls the JS ReaderConfiguration constructor with one argument: the manufacturer list as an
     * array of integer codes. For example, manufacturers with codes 1 and 3 become [1, 3].
     * Elements must be non-null, since getValue() is called on each.
     */
    public ReaderConfiguration(final List<deviceManufacturer> manufacturer) {
        // impl is assigned inside the Runnable passed to the executor, not in the constructor body
        // itself.
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // args holds the constructor's argument list. The whole manufacturer array is
                // pushed as one element, so codes [1, 3] arrive as the single argument [[1, 3]]
                // and are not spread into two arguments.
                V8Array args = PayPalRetailObject.getEngine().createJsArray();
                args.push(PayPalRetailObject.getEngine().getConverter().toJsArray(manufacturer, new IManticoreTypeConverter.JsElementConverter<deviceManufacturer>() {
                    @Override
                    public void push(V8Array dest, deviceManufacturer nativeValue) {
                        dest.push(nativeValue.getValue());
                    }
                }));
                // Creates the JS object by its class name with the argument list built above. The
                // result becomes impl, which every accessor below reads.
                impl = PayPalRetailObject.getEngine().createJsObject("ReaderConfiguration", args);
            }
        });
    }

    /**
     * Leaves impl unassigned. A subclass using this constructor must set impl before any accessor
     * runs, because every accessor dereferences it.
     */
    protected ReaderConfiguration() {
        super();
    }

    public List<String> getName() {
        return getEngine().getExecutor().run(new Callable<List<String>>() {
            public List<String> call() {
                // A missing or JS null list reads back as null, not as an empty list.
                int _jsType = impl.getType("name");
                if (_jsType == V8Value.UNDEFINED ||
                        _jsType == V8Value.NULL) {
                    return null;
                }
                // getArray runs only after the type check has ruled out undefined and null. The
                // converter then maps each element in order, so a JS array of two strings comes
                // back as a Java list of the same two strings.
                V8Array _name = impl.getArray("name");
                return PayPalRetailObject.getEngine().getConverter().toNativeArray(_name, new IManticoreTypeConverter.NativeElementConverter<String>() {
                    @Override
                    public String convert(Object jsValue) {
                        // Each element must be a JS string. Any other type fails this cast with a
                        // ClassCastException.
                        return (String)jsValue;
                    }
                });
            }
        });
    }

    /**
     * Replaces the whole name property with a new JS array built from the list.
     */
    public void setName(final List<String> value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Builds a new JS array and adds it under "name". The old array is not merged in,
                // so after setName with one entry, getName returns exactly that one entry.
                impl.add("name", PayPalRetailObject.getEngine().getConverter().toJsArray(value, new IManticoreTypeConverter.JsElementConverter<String>() {
                    @Override
                    public void push(V8Array dest, String nativeValue) {
                        dest.push(nativeValue);
                    }
                }));
            }
        });
    }

    /**
     * Uses the same read path as getName: null when the property is undefined or JS null,
     * otherwise each element is cast to String.
     */
    public List<String> getAddress() {
        return getEngine().getExecutor().run(new Callable<List<String>>() {
            public List<String> call() {
                int _jsType = impl.getType("address");
                if (_jsType == V8Value.UNDEFINED ||
                        _jsType == V8Value.NULL) {
                    return null;
                }
                V8Array _address = impl.getArray("address");
                return PayPalRetailObject.getEngine().getConverter().toNativeArray(_address, new IManticoreTypeConverter.NativeElementConverter<String>() {
                    @Override
                    public String convert(Object jsValue) {
                        return (String)jsValue;
                    }
                });
            }
        });
    }

    public void setAddress(final List<String> value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Like setName, this replaces the whole address array instead of appending to it.
                impl.add("address", PayPalRetailObject.getEngine().getConverter().toJsArray(value, new IManticoreTypeConverter.JsElementConverter<String>() {
                    @Override
                    public void push(V8Array dest, String nativeValue) {
                        dest.push(nativeValue);
                    }
                }));
            }
        });
    }

    /**
     * Reads the manufacturer codes back in their stored order. A JS array [1, 3] becomes the
     * results of fromInt(1) and fromInt(3), in that order.
     */
    public List<deviceManufacturer> getManufacturer() {
        return getEngine().getExecutor().run(new Callable<List<deviceManufacturer>>() {
            public List<deviceManufacturer> call() {
                int _jsType = impl.getType("manufacturer");
                if (_jsType == V8Value.UNDEFINED ||
                        _jsType == V8Value.NULL) {
                    return null;
                }
                V8Array _manufacturer = impl.getArray("manufacturer");
                return PayPalRetailObject.getEngine().getConverter().toNativeArray(_manufacturer, new IManticoreTypeConverter.NativeElementConverter<deviceManufacturer>() {
                    @Override
                    public deviceManufacturer convert(Object jsValue) {
                        // Elements must arrive as JS integers. A code fromInt does not know
                        // becomes a null element in the returned list.
                        return deviceManufacturer.fromInt((Integer)jsValue);
                    }
                });
            }
        });
    }

    public void setManufacturer(final List<deviceManufacturer> value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Converts the elements the same way the public constructor does, one getValue()
                // code per element.
                impl.add("manufacturer", PayPalRetailObject.getEngine().getConverter().toJsArray(value, new IManticoreTypeConverter.JsElementConverter<deviceManufacturer>() {
                    @Override
                    public void push(V8Array dest, deviceManufacturer nativeValue) {
                        // Only the integer code is sent to JS, so each element must be non-null.
                        dest.push(nativeValue.getValue());
                    }
                }));
            }
        });
    }

    /**
     * Uses the same read path as getManufacturer, but each code is mapped through
     * readerConnectionType.fromInt.
     */
    public List<readerConnectionType> getConnectionType() {
        return getEngine().getExecutor().run(new Callable<List<readerConnectionType>>() {
            public List<readerConnectionType> call() {
                int _jsType = impl.getType("connectionType");
                if (_jsType == V8Value.UNDEFINED ||
                        _jsType == V8Value.NULL) {
                    return null;
                }
                V8Array _connectionType = impl.getArray("connectionType");
                return PayPalRetailObject.getEngine().getConverter().toNativeArray(_connectionType, new IManticoreTypeConverter.NativeElementConverter<readerConnectionType>() {
                    @Override
                    public readerConnectionType convert(Object jsValue) {
                        // As with manufacturer, an unknown code becomes a null element.
                        return readerConnectionType.fromInt((Integer)jsValue);
                    }
                });
            }
        });
    }

    public void setConnectionType(final List<readerConnectionType> value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("connectionType", PayPalRetailObject.getEngine().getConverter().toJsArray(value, new IManticoreTypeConverter.JsElementConverter<readerConnectionType>() {
                    @Override
                    public void push(V8Array dest, readerConnectionType nativeValue) {
                        // Only the integer code crosses into JS, so each element must be non-null
                        // here as well.
                        dest.push(nativeValue.getValue());
                    }
                }));
            }
        });
    }

    /**
     * This class has no setter for manufacturerName or connectionTypeValue.
     */
    public List<String> getManufacturerName() {
        // These values can only come from the JS side, so they reflect whatever the JS object
        // holds.
        return getEngine().getExecutor().run(new Callable<List<String>>() {
            public List<String> call() {
                int _jsType = impl.getType("manufacturerName");
                if (_jsType == V8Value.UNDEFINED ||
                        _jsType == V8Value.NULL) {
                    return null;
                }
                V8Array _manufacturerName = impl.getArray("manufacturerName");
                return PayPalRetailObject.getEngine().getConverter().toNativeArray(_manufacturerName, new IManticoreTypeConverter.NativeElementConverter<String>() {
                    @Override
                    public String convert(Object jsValue) {
                        return (String)jsValue;
                    }
                });
            }
        });
    }

    /**
     * Uses the same read path as getName. Each element must be a JS string, or the cast fails.
     */
    public List<String> getConnectionTypeValue() {
        return getEngine().getExecutor().run(new Callable<List<String>>() {
            public List<String> call() {
                int _jsType = impl.getType("connectionTypeValue");
                if (_jsType == V8Value.UNDEFINED ||
                        _jsType == V8Value.NULL) {
                    return null;
                }
                V8Array _connectionTypeValue = impl.getArray("connectionTypeValue");
                return PayPalRetailObject.getEngine().getConverter().toNativeArray(_connectionTypeValue, new IManticoreTypeConverter.NativeElementConverter<String>() {
                    @Override
                    public String convert(Object jsValue) {
                        return (String)jsValue;
                    }
                });
            }
        });
    }

    /**
     * Calls the JS setAutoConnect method with the flag and converts the object it returns back to
     * a ReaderConfiguration.
     */
    public ReaderConfiguration setAutoConnect(final Boolean value) {
        return getEngine().getExecutor().run(new Callable<ReaderConfiguration>() {
            public ReaderConfiguration call() {
                V8Array args = PayPalRetailObject.getEngine().createJsArray();
                // The flag is the only argument passed to the JS method.
                args.push(value);
                V8Object objectToExecuteOn = impl;
                V8Object retVal;
                try {
                    // executeObjectFunction throws V8ResultUndefined when the JS method returns
                    // undefined. The catch turns that case into a null return, so callers get null
                    // and no exception.
                    retVal = objectToExecuteOn.executeObjectFunction("setAutoConnect", args);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                // Builds a wrapper for whatever object JS returned. Callers that chain calls
                // should use this return value.
                return PayPalRetailObject.getEngine().getConverter().asNative(retVal, ReaderConfiguration.class);
            }
        });
    }

    /**
     * Serialises the JS object with JSON.stringify, so undefined and function-valued properties
     * are left out.
     */
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // Fetches the global JSON object from the engine and calls stringify on it, with
                // impl as the only argument. The resulting text therefore reflects JS-side state
                // only.
                V8Object objectToExecuteOn = PayPalRetailObject.getEngine().getJsObject("JSON");
                V8Array args = PayPalRetailObject.getEngine().createJsArray();
                args.push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }

}
