/*
 * Wraps a JavaScript InvoiceAddress object held by the embedded V8 engine so Java code can read
 * and write its address fields. Each accessor submits a task to the engine executor, and that task
 * works on the backing object impl, the only state the class touches. Instances come either from
 * the public constructor, which asks the engine to create a fresh JS InvoiceAddress, or from
 * nativeInstanceForObject, which wraps a JS value that already exists. String getters turn JS null
 * or undefined into Java null, isPrimary turns them into false, and hasAnyValue and toString call
 * JS functions on the same object.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

/**
 * Address for an invoice.
 *
 */
public class InvoiceAddress extends PayPalRetailObject {
    /** @hidden */
    InvoiceAddress(V8Object jsValue) {
        // Wraps a JS value that already exists instead of creating one, and makes no executor call
        // here.
        super(jsValue);
    }

    /** @hidden */
    static InvoiceAddress nativeInstanceForObject( V8Object jsValue){
        // Both a Java null and a JS undefined value yield null instead of a wrapper, so converting
        // an absent address gives null rather than an empty object.
        if (jsValue != null && !jsValue.isUndefined()){
            // Each call builds a new Java wrapper, so two calls on the same JS value return two
            // distinct objects, and == between them is false.
            return new InvoiceAddress( jsValue);
        }
        return null;
    }


    /**
     * Every accessor below reads or writes a property of the backing JS object through the engine
     * executor. No value is held on the Java side.
     */
    public InvoiceAddress() {

        getEngine()
                .getExecutor()
                .run(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The string names the JS class to instantiate, so renaming that
                                // JS class means changing this literal too.
                                impl = PayPalRetailObject.getEngine().createJsObject("InvoiceAddress", null);

                            }
                        }
                );
    }


    /**
     * Every string getter in this class follows the same three steps: read the JS type tag, return
     * null for null or undefined, otherwise read the value with getString.
     */
    public String getLine1() {
        // The getter returns whatever run hands back from call(), so the string it gives is the
        // value read inside the executor task.
        return getEngine()
                .getExecutor()
                .run(
                        new Callable<String>() {
                            @Override
                            public String call() {
                                String _line1;
                                
                                // Property types are checked first, so a missing line1 reads as
                                // null instead of going through getString.
                                int _jsType = impl.getType("line1");

                                // JS null and undefined are treated the same, and both give a Java
                                // null.
                                if (_jsType == V8Value.NULL || _jsType == V8Value.UNDEFINED) {
                                    return null;
                                }

                                // Only reached when the property is neither null nor undefined;
                                // the tag is not compared against a string type, so a value of any
                                // other JS type also reaches getString.
                                _line1 = impl.getString("line1");

                                return _line1;
                            }
                        }
                );
    }


    /**
     * Writes straight to the JS object. The value is not validated or trimmed here.
     */
    public void setLine1(final String value) {
        getEngine()
                .getExecutor()
                .run(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Replaces any earlier line1 value on the JS object, and a later
                                // getLine1 reads back exactly this string.
                                impl.add("line1", value);
                            }
                        }
                );
    }




    /**
     * Same shape as getLine1, keyed on line2; the key strings passed to getType, getString and add
     * must stay identical, or reads and writes would go to different properties.
     */
    public String getLine2() {
        return getEngine()
                .getExecutor()
                .run(
                        new Callable<String>() {
                            @Override
                            public String call() {
                                String _line2;
                                
                                // A missing or null line2 reads as null.
                                int _jsType = impl.getType("line2");

                                if (_jsType == V8Value.NULL || _jsType == V8Value.UNDEFINED) {
                                    return null;
                                }

                                // Reached only for a present, non-null line2.
                                _line2 = impl.getString("line2");

                                return _line2;
                            }
                        }
                );
    }


    public void setLine2(final String value) {
        getEngine()
                .getExecutor()
                .run(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Writes the same line2 key that getLine2 reads, so the pair
                                // round-trips a value.
                                impl.add("line2", value);
                            }
                        }
                );
    }




    /**
     * The getters for city, state, postalCode, country, phone and addressee each repeat the line1
     * pattern with their own key.
     */
    public String getCity() {
        return getEngine()
                .getExecutor()
                .run(
                        new Callable<String>() {
                            @Override
                            public String call() {
                                String _city;
                                
                                // A missing or null city reads as null.
                                int _jsType = impl.getType("city");

                                if (_jsType == V8Value.NULL || _jsType == V8Value.UNDEFINED) {
                                    return null;
                                }

                                // Reached only once city is known to be neither null nor
                                // undefined.
                                _city = impl.getString("city");

                                return _city;
                            }
                        }
                );
    }


    public void setCity(final String value) {
        getEngine()
                .getExecutor()
                .run(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Overwrites any earlier city on the JS object.
                                impl.add("city", value);
                            }
                        }
                );
    }




    /**
     * Follows the line1 pattern, keyed on state.
     */
    public String getState() {
        return getEngine()
                .getExecutor()
                .run(
                        new Callable<String>() {
                            @Override
                            public String call() {
                                String _state;
                                
                                // A missing or null state reads as null.
                                int _jsType = impl.getType("state");

                                if (_jsType == V8Value.NULL || _jsType == V8Value.UNDEFINED) {
                                    return null;
                                }

                                // Reached only for a present, non-null state.
                                _state = impl.getString("state");

                                return _state;
                            }
                        }
                );
    }


    public void setState(final String value) {
        getEngine()
                .getExecutor()
                .run(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Writes the state key that getState reads back.
                                impl.add("state", value);
                            }
                        }
                );
    }




    /**
     * The key is the camel-case postalCode, and the getter and setter must use this exact spelling
     * to meet the same JS property.
     */
    public String getPostalCode() {
        return getEngine()
                .getExecutor()
                .run(
                        new Callable<String>() {
                            @Override
                            public String call() {
                                String _postalCode;
                                
                                // A missing or null postalCode reads as null.
                                int _jsType = impl.getType("postalCode");

                                if (_jsType == V8Value.NULL || _jsType == V8Value.UNDEFINED) {
                                    return null;
                                }

                                // Reached only for a present, non-null postalCode.
                                _postalCode = impl.getString("postalCode");

                                return _postalCode;
                            }
                        }
                );
    }


    public void setPostalCode(final String value) {
        getEngine()
                .getExecutor()
                .run(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Writes the postalCode key that getPostalCode reads back.
                                impl.add("postalCode", value);
                            }
                        }
                );
    }




    /**
     * Follows the line1 pattern, keyed on country.
     */
    public String getCountry() {
        return getEngine()
                .getExecutor()
                .run(
                        new Callable<String>() {
                            @Override
                            public String call() {
                                String _country;
                                
                                // A missing or null country reads as null.
                                int _jsType = impl.getType("country");

                                if (_jsType == V8Value.NULL || _jsType == V8Value.UNDEFINED) {
                                    return null;
                                }

                                // Reached only for a present, non-null country.
                                _country = impl.getString("country");

                                return _country;
                            }
                        }
                );
    }


    public void setCountry(final String value) {
        getEngine()
                .getExecutor()
                .run(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Writes the country key that getCountry reads back.
                                impl.add("country", value);
                            }
                        }
                );
    }




    /**
     * Follows the line1 pattern, keyed on phone; the value is returned as whatever string the JS
     * object holds.
     */
    public String getPhone() {
        return getEngine()
                .getExecutor()
                .run(
                        new Callable<String>() {
                            @Override
                            public String call() {
                                String _phone;
                                
                                // A missing or null phone reads as null.
                                int _jsType = impl.getType("phone");

                                if (_jsType == V8Value.NULL || _jsType == V8Value.UNDEFINED) {
                                    return null;
                                }

                                // Reached only for a present, non-null phone.
                                _phone = impl.getString("phone");

                                return _phone;
                            }
                        }
                );
    }


    public void setPhone(final String value) {
        getEngine()
                .getExecutor()
                .run(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Writes the phone key that getPhone reads back.
                                impl.add("phone", value);
                            }
                        }
                );
    }




    /**
     * Returns a boxed Boolean, yet both branches produce a value, so this getter never returns
     * null even though the string getters can.
     */
    public Boolean getIsPrimary() {
        return getEngine()
                .getExecutor()
                .run(
                        new Callable<Boolean>() {
                            @Override
                            public Boolean call() {
                                Boolean _isPrimary;
                                
                                int _jsType = impl.getType("isPrimary");

                                // Unlike the string getters, a missing or null isPrimary reads as
                                // false, never null.
                                if (_jsType == V8Value.NULL || _jsType == V8Value.UNDEFINED) {
                                    _isPrimary = false;
                                    return _isPrimary;
                                }

                                // getBoolean is reached only for a present, non-null property, and
                                // its primitive result is boxed. For example, if isPrimary was
                                // never set on the JS object this method gives false, and after
                                // setIsPrimary(true) it gives true.
                                _isPrimary = impl.getBoolean("isPrimary");

                                return _isPrimary;
                            }
                        }
                );
    }


    /**
     * Only true or false can reach the JS object through this setter, so after a call that
     * succeeds, getIsPrimary returns the same value.
     */
    public void setIsPrimary(final Boolean value) {
        getEngine()
                .getExecutor()
                .run(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Unboxing means a null argument throws NullPointerException, so
                                // isPrimary cannot be cleared back to null through this setter.
                                impl.add("isPrimary", value.booleanValue());
                            }
                        }
                );
    }




    /**
     * Follows the line1 pattern, keyed on addressee.
     */
    public String getAddressee() {
        return getEngine()
                .getExecutor()
                .run(
                        new Callable<String>() {
                            @Override
                            public String call() {
                                String _addressee;
                                
                                // A missing or null addressee reads as null.
                                int _jsType = impl.getType("addressee");

                                if (_jsType == V8Value.NULL || _jsType == V8Value.UNDEFINED) {
                                    return null;
                                }

                                // Reached only for a present, non-null addressee.
                                _addressee = impl.getString("addressee");

                                return _addressee;
                            }
                        }
                );
    }


    public void setAddressee(final String value) {
        getEngine()
                .getExecutor()
                .run(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Writes the addressee key that getAddressee reads back.
                                impl.add("addressee", value);
                            }
                        }
                );
    }




    /**
     * The check is delegated to the JS hasAnyValue function, and its rule for what counts as a
     * value lives there.
     */
    public Boolean hasAnyValue()
    {
        // The answer reflects the JS object's properties at the moment the task runs, including
        // those written through the setters above.
        return getEngine()
                .getExecutor()
                .run(
                        new Callable<Boolean>() {
                            @Override
                            public Boolean call() {
                                Boolean retVal;
                
                // hasAnyValue takes no arguments, so the engine's empty array is passed.
                V8Array args = PayPalRetailObject.getEngine().getEmptyArray();
                // The function is called on impl itself rather than on a JS class object, so it
                // sees the same properties the getters read.
                V8Object objectToExecuteOn = impl;
                try {
                    retVal = objectToExecuteOn.executeBooleanFunction("hasAnyValue", args);
                } catch (V8ResultUndefined e) {
                     // An undefined JS result gives null rather than false, so callers must handle
                     // three states.
                     return null;
                }
                
                                // A JS true or false is returned as is; a caller that unboxes the
                                // result directly gets a NullPointerException in the undefined
                                // case.
                                return retVal;
                            }
                        }
                );
    }
    
    
    
    
    /**
     * Uses the global JSON object, so a property set to JS null appears as null, while one left
     * undefined is omitted, as JSON.stringify does.
     */
    @Override public String toString() {
        return getEngine()
                .getExecutor()
                .run(
                        new Callable<String>() {
                            @Override
                            public String call() {
                                // Serializes the backing JS object with JSON.stringify, so only
                                // properties set on the JS side appear.
                                V8Object objectToExecuteOn = PayPalRetailObject.getEngine().getJsObject("JSON");
                                V8Array args = PayPalRetailObject.getEngine().createJsArray()
                                        .push(impl);

                                // impl is the only argument, so the output is the JSON text of
                                // this address's backing JS object.
                                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);

                                return retVal;

                            }
                        }
                );
    }
    


}
