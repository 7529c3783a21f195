/*
 * Holds sixteen string properties, such as merchantId, osVersion, appBuild and deviceId, on a
 * wrapped JS object and gives each one a Java getter and setter. Every read and write is handed to
 * the engine executor, which runs it against impl, the JS object. Getters check the property's JS
 * type first and return null for undefined or null; otherwise they read the property as a string.
 * Setters write the value under the same key. The JS object comes either from the public
 * constructor, which creates a new JS SdkEnvironmentInfo, or from nativeInstanceForObject, which
 * wraps one the JS side already holds. toString serialises the whole JS object with
 * JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.util.concurrent.Callable;
import com.eclipsesource.v8.V8Value;

/**
 * Wrapper around the JS SdkEnvironmentInfo object.
 * Undefined and null are treated as "no value" by the getters.
 */
public class SdkEnvironmentInfo extends PayPalRetailObject {
    /**
     * Wraps a JS object that already exists without creating a new one. This constructor is
     * package-private, so only code in this package, such as nativeInstanceForObject, can use it.
     */
    SdkEnvironmentInfo(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Turns a JS value into a Java wrapper. A Java null or a JS undefined gives null, so callers
     * can pass an absent value straight through without checking it first.
     */
    static SdkEnvironmentInfo nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) return null;
        return new SdkEnvironmentInfo(jsValue);

    }
    /**
     * Creates a fresh JS SdkEnvironmentInfo. impl is assigned inside an executor task, and every
     * getter and setter later reads impl through that same executor.
     */
    public SdkEnvironmentInfo () {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl = getEngine().createJsObject("SdkEnvironmentInfo", null);
            }
        });
    }

    /**
     * Returns null when merchantId has no value. An undefined or null JS value counts as no value, and in
     * that case getString is never called.
     */
    public String getMerchantId() {
        // The read is wrapped in a Callable so the JS access runs on the executor, and the
        // Callable's result is the value this method returns.
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _merchantId = null;
                int _jsType;
                // getType reports the property's JS type without converting the value. For a key
                // that was never set it gives V8Value.UNDEFINED, so the branch below is skipped
                // and the preset null is returned.
                _jsType = impl.getType("merchantId");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _merchantId = impl.getString("merchantId");
                }
                return _merchantId;
            }
        });

    }

    /**
     * Writes under the same key that getMerchantId reads, so a set followed by a get returns the
     * value just set. Each getter and setter pair in this class depends on both sides spelling the
     * key string identically.
     */
    public void setMerchantId(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("merchantId", value);
            }
        });

    }

    /**
     * Returns null when osName is undefined or null. This follows the same pattern as getMerchantId.
     */
    public String getOsName() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _osName = null;
                int _jsType;
                // For example, if JS code has set osName to null, getType returns V8Value.NULL,
                // the second test in the condition fails, and _osName stays at its initial null.
                _jsType = impl.getType("osName");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _osName = impl.getString("osName");
                }
                return _osName;
            }
        });

    }

    /**
     * value is declared final so the anonymous Runnable can capture it and use it later, when the
     * executor runs the task.
     */
    public void setOsName(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("osName", value);
            }
        });

    }

    /**
     * Returns null when osVersion is undefined or null.
     */
    public String getOsVersion() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _osVersion = null;
                int _jsType;
                _jsType = impl.getType("osVersion");
                // Only undefined and null are filtered out. A property of any other JS type, such
                // as a number, is not screened here and goes straight to getString.
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _osVersion = impl.getString("osVersion");
                }
                return _osVersion;
            }
        });

    }

    public void setOsVersion(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("osVersion", value);
            }
        });

    }

    /**
     * Returns null when appId is undefined or null.
     */
    public String getAppId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _appId = null;
                int _jsType;
                // The key is spelled out three times, in getType, in getString and in the setter.
                // All three must match or the getter will see undefined and return null.
                _jsType = impl.getType("appId");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _appId = impl.getString("appId");
                }
                return _appId;
            }
        });

    }

    public void setAppId(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // add assigns the key on the JS object, so a second set replaces the earlier value
                // instead of keeping both.
                impl.add("appId", value);
            }
        });

    }

    /**
     * Returns null when appName is undefined or null.
     */
    public String getAppName() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _appName = null;
                int _jsType;
                _jsType = impl.getType("appName");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _appName = impl.getString("appName");
                }
                return _appName;
            }
        });

    }

    public void setAppName(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("appName", value);
            }
        });

    }

    /**
     * Returns null when appVersion is undefined or null.
     */
    public String getAppVersion() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _appVersion = null;
                int _jsType;
                // After setAppVersion is called with a string, getType returns V8Value.STRING, the
                // condition holds, and getString returns that same string.
                _jsType = impl.getType("appVersion");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _appVersion = impl.getString("appVersion");
                }
                return _appVersion;
            }
        });

    }

    public void setAppVersion(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("appVersion", value);
            }
        });

    }

    /**
     * Returns null when appBuild is undefined or null.
     */
    public String getAppBuild() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _appBuild = null;
                int _jsType;
                _jsType = impl.getType("appBuild");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _appBuild = impl.getString("appBuild");
                }
                return _appBuild;
            }
        });

    }

    public void setAppBuild(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("appBuild", value);
            }
        });

    }

    /**
     * Returns null when carrierCode is undefined or null.
     */
    public String getCarrierCode() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _carrierCode = null;
                int _jsType;
                _jsType = impl.getType("carrierCode");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _carrierCode = impl.getString("carrierCode");
                }
                return _carrierCode;
            }
        });

    }

    public void setCarrierCode(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // carrierCode is stored exactly as given. Nothing here checks its format or
                // length.
                impl.add("carrierCode", value);
            }
        });

    }

    /**
     * Returns null when currency is undefined or null. The value is passed through as the JS string,
     * with no validation here.
     */
    public String getCurrency() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _currency = null;
                int _jsType;
                _jsType = impl.getType("currency");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _currency = impl.getString("currency");
                }
                return _currency;
            }
        });

    }

    public void setCurrency(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("currency", value);
            }
        });

    }

    /**
     * Returns null when environment is undefined or null.
     */
    public String getEnvironment() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _environment = null;
                int _jsType;
                _jsType = impl.getType("environment");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _environment = impl.getString("environment");
                }
                return _environment;
            }
        });

    }

    public void setEnvironment(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // The environment value is stored as a plain string. Any meaning it has is
                // interpreted on the JS side, not here.
                impl.add("environment", value);
            }
        });

    }

    /**
     * Returns null when deviceModel is undefined or null.
     */
    public String getDeviceModel() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _deviceModel = null;
                int _jsType;
                _jsType = impl.getType("deviceModel");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _deviceModel = impl.getString("deviceModel");
                }
                return _deviceModel;
            }
        });

    }

    public void setDeviceModel(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("deviceModel", value);
            }
        });

    }

    /**
     * Returns null when deviceManufacturer is undefined or null.
     */
    public String getDeviceManufacturer() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _deviceManufacturer = null;
                int _jsType;
                // Same pattern as the other getters: one type check, and then at most one string
                // read, all inside a single executor task.
                _jsType = impl.getType("deviceManufacturer");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _deviceManufacturer = impl.getString("deviceManufacturer");
                }
                return _deviceManufacturer;
            }
        });

    }

    public void setDeviceManufacturer(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("deviceManufacturer", value);
            }
        });

    }

    /**
     * Returns null when retailSDKVersion is undefined or null.
     */
    public String getRetailSDKVersion() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _retailSDKVersion = null;
                int _jsType;
                _jsType = impl.getType("retailSDKVersion");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _retailSDKVersion = impl.getString("retailSDKVersion");
                }
                return _retailSDKVersion;
            }
        });

    }

    public void setRetailSDKVersion(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("retailSDKVersion", value);
            }
        });

    }

    /**
     * Returns null when osAdId is undefined or null.
     */
    public String getOsAdId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _osAdId = null;
                int _jsType;
                _jsType = impl.getType("osAdId");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _osAdId = impl.getString("osAdId");
                }
                return _osAdId;
            }
        });

    }

    public void setOsAdId(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Like every setter here, this writes straight to the JS object and keeps no
                // Java-side copy. The getters therefore always reflect the current JS state,
                // including changes made by JS code.
                impl.add("osAdId", value);
            }
        });

    }

    /**
     * Returns null when deviceId is undefined or null.
     */
    public String getDeviceId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _deviceId = null;
                int _jsType;
                _jsType = impl.getType("deviceId");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _deviceId = impl.getString("deviceId");
                }
                return _deviceId;
            }
        });

    }

    public void setDeviceId(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("deviceId", value);
            }
        });

    }

    /**
     * Returns null when brand is undefined or null.
     */
    public String getBrand() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _brand = null;
                int _jsType;
                // Properties set by JS code through any route are visible here, not only those set
                // with setBrand.
                _jsType = impl.getType("brand");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _brand = impl.getString("brand");
                }
                return _brand;
            }
        });

    }

    public void setBrand(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("brand", value);
            }
        });

    }

    @Override
    public String toString() {
        // Serialises impl with the engine's global JSON.stringify, so the text shows every
        // property the JS object holds, not only those set through this class. Under standard
        // JSON.stringify rules, properties whose value is undefined are left out and null ones
        // appear as null.
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                // impl is pushed as the single argument, which is the object to be serialised.
                V8Array args = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }
}
