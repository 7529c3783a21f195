package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.util.concurrent.Callable;

/**
 * Wrapper around the JS SdkEnvironmentInfo object.
 * Type 99 and 0 are treated as "no value" by the getters.
 */
public class SdkEnvironmentInfo extends PayPalRetailObject {
    /**
     * Wraps a JS object that already exists. This constructor creates no new JS object.
     */
    SdkEnvironmentInfo(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Returns null for a null or undefined JS value, so callers get null rather than a wrapper
     * around nothing.
     */
    static SdkEnvironmentInfo nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) return null;
        return new SdkEnvironmentInfo(jsValue);

    }
    /**
     * Creates a new JS SdkEnvironmentInfo and assigns it to impl. Like every other access to impl,
     * this runs through the engine's executor rather than directly on the calling thread.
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
     * Returns null when merchantId has no value. A JS type of 99 or 0 counts as no value, and in
     * that case getString is never called.
     */
    public String getMerchantId() {
        return (String)getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _merchantId = null;
                int _jsType;
                // The type is checked before reading, so an unset property comes back as null
                // instead of being read as a string.
                _jsType = impl.getType("merchantId");
                if (_jsType != 99 && _jsType != 0) {
                    _merchantId = impl.getString("merchantId");
                }
                return _merchantId;
            }
        });

    }

    /**
     * Writes the value to the JS object through the executor. The getter then reads it back from
     * JS, not from any Java field.
     */
    public void setMerchantId(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("merchantId", value);
            }
        });

    }

    /**
     * Returns null when osName has type 99 or 0. This follows the same pattern as getMerchantId.
     */
    public String getOsName() {
        return (String)getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _osName = null;
                int _jsType;
                _jsType = impl.getType("osName");
                if (_jsType != 99 && _jsType != 0) {
                    _osName = impl.getString("osName");
                }
                return _osName;
            }
        });

    }

    public void setOsName(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("osName", value);
            }
        });

    }

    /**
     * Returns null when osVersion has type 99 or 0.
     */
    public String getOsVersion() {
        return (String)getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _osVersion = null;
                int _jsType;
                _jsType = impl.getType("osVersion");
                if (_jsType != 99 && _jsType != 0) {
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
     * Returns null when appId has type 99 or 0.
     */
    public String getAppId() {
        return (String)getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _appId = null;
                int _jsType;
                _jsType = impl.getType("appId");
                if (_jsType != 99 && _jsType != 0) {
                    _appId = impl.getString("appId");
                }
                return _appId;
            }
        });

    }

    public void setAppId(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("appId", value);
            }
        });

    }

    /**
     * Returns null when appName has type 99 or 0.
     */
    public String getAppName() {
        return (String)getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _appName = null;
                int _jsType;
                _jsType = impl.getType("appName");
                if (_jsType != 99 && _jsType != 0) {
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
     * Returns null when appVersion has type 99 or 0.
     */
    public String getAppVersion() {
        return (String)getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _appVersion = null;
                int _jsType;
                _jsType = impl.getType("appVersion");
                if (_jsType != 99 && _jsType != 0) {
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
     * Returns null when appBuild has type 99 or 0.
     */
    public String getAppBuild() {
        return (String)getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _appBuild = null;
                int _jsType;
                _jsType = impl.getType("appBuild");
                if (_jsType != 99 && _jsType != 0) {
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
     * Returns null when carrierCode has type 99 or 0.
     */
    public String getCarrierCode() {
        return (String)getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _carrierCode = null;
                int _jsType;
                _jsType = impl.getType("carrierCode");
                if (_jsType != 99 && _jsType != 0) {
                    _carrierCode = impl.getString("carrierCode");
                }
                return _carrierCode;
            }
        });

    }

    public void setCarrierCode(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("carrierCode", value);
            }
        });

    }

    /**
     * Returns null when currency has type 99 or 0. The value is passed through as the JS string,
     * with no validation here.
     */
    public String getCurrency() {
        return (String)getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _currency = null;
                int _jsType;
                _jsType = impl.getType("currency");
                if (_jsType != 99 && _jsType != 0) {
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
     * Returns null when environment has type 99 or 0.
     */
    public String getEnvironment() {
        return (String)getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _environment = null;
                int _jsType;
                _jsType = impl.getType("environment");
                if (_jsType != 99 && _jsType != 0) {
                    _environment = impl.getString("environment");
                }
                return _environment;
            }
        });

    }

    public void setEnvironment(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("environment", value);
            }
        });

    }

    /**
     * Returns null when deviceModel has type 99 or 0.
     */
    public String getDeviceModel() {
        return (String)getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _deviceModel = null;
                int _jsType;
                _jsType = impl.getType("deviceModel");
                if (_jsType != 99 && _jsType != 0) {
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
     * Returns null when deviceManufacturer has type 99 or 0.
     */
    public String getDeviceManufacturer() {
        return (String)getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _deviceManufacturer = null;
                int _jsType;
                _jsType = impl.getType("deviceManufacturer");
                if (_jsType != 99 && _jsType != 0) {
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
     * Returns null when retailSDKVersion has type 99 or 0.
     */
    public String getRetailSDKVersion() {
        return (String)getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _retailSDKVersion = null;
                int _jsType;
                _jsType = impl.getType("retailSDKVersion");
                if (_jsType != 99 && _jsType != 0) {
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
     * Returns null when osAdId has type 99 or 0.
     */
    public String getOsAdId() {
        return (String)getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _osAdId = null;
                int _jsType;
                _jsType = impl.getType("osAdId");
                if (_jsType != 99 && _jsType != 0) {
                    _osAdId = impl.getString("osAdId");
                }
                return _osAdId;
            }
        });

    }

    public void setOsAdId(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("osAdId", value);
            }
        });

    }

    /**
     * Returns null when deviceId has type 99 or 0.
     */
    public String getDeviceId() {
        return (String)getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _deviceId = null;
                int _jsType;
                _jsType = impl.getType("deviceId");
                if (_jsType != 99 && _jsType != 0) {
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
     * Returns null when brand has type 99 or 0.
     */
    public String getBrand() {
        return (String)getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                String _brand = null;
                int _jsType;
                _jsType = impl.getType("brand");
                if (_jsType != 99 && _jsType != 0) {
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

    /**
     * Serialises the JS object with JSON.stringify on the executor. The result therefore shows the
     * JS-side properties, and unset ones are left out by JSON rules.
     */
    @Override
    public String toString() {
        return (String) getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Object objectStringify = impl;
                V8Array args = getEngine().createJsArray().push(objectStringify);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }
}
