package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Information about the battery of a PayPal Here card reader.
 * 
 * 
 */
public class BatteryInfo extends PayPalRetailObject {

    /**
     * BatteryInfo constructor
     * @param    percentage  the battery percentage
     * @param    measuredOn  the time the percentage was measured
     * @param    status  the charging status
     */
    public BatteryInfo(final Integer percentage, final Date measuredOn, final batteryStatus status) {
        // The JavaScript object is created inside the engine's executor, so impl is only set once
        // this Runnable has run there.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The order percentage, measuredOn, status is the argument order handed to the
                // JavaScript BatteryInfo constructor. status must not be null because getValue()
                // is called on it, and measuredOn goes through asJsDate.
                V8Array args = getEngine().createJsArray().push(percentage).push(getEngine().getConverter().asJsDate(measuredOn)).push(status.getValue());
                impl = getEngine().createJsObject("BatteryInfo", args);
            }
        });
    }

    /**
     * Leaves the JavaScript object unset; wrappers for existing JavaScript
     * objects are created by nativeInstanceForObject().
     */
    protected BatteryInfo() {
    }

    /**
     * Absent values give null instead of a wrapper, so an unset JavaScript property can be passed
     * straight through.
     */
    static BatteryInfo nativeInstanceForObject(V8Object jsValue) {
        if (!(jsValue == null || jsValue.isUndefined())) {
            return new BatteryInfo(jsValue);
        }
        return null;
    }

    BatteryInfo(V8Object jsValue) {
        super(jsValue);
    }
    
    /**
     *  the battery percentage as a value between [0, 100]
     * @return the battery percentage as a value between [0, 100]
     */
    public Integer getPercentage() {
        return (Integer) getEngine().getExecutor().run(new Callable() {
            @Override
            public Integer call() {
                // The type is checked before the read. A missing or null percentage reads as 0, so
                // a result of 0 cannot tell an empty battery from an unreported one.
                int _jsType = impl.getType("percentage");
                if (_jsType != V8Value.NULL && _jsType != V8Value.UNDEFINED) {
                    Integer _percentage = impl.getInteger("percentage");
                    return _percentage;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * 
     * @return whether the battery is charging or has completed charging
     */
    public Boolean getIsCharging() {
        return (Boolean) getEngine().getExecutor().run(new Callable() {
            @Override
            public Boolean call() {
                // A missing or null flag reads as false. The other boolean getters here do the
                // same.
                int _jsType = impl.getType("isCharging");
                if (_jsType != V8Value.NULL && _jsType != V8Value.UNDEFINED) {
                    Boolean _isCharging = impl.getBoolean("isCharging");
                    return _isCharging;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 
     * @return indicates whether the battery level is critically low
     */
    public Boolean getIsLevelCritical() {
        return (Boolean) getEngine().getExecutor().run(new Callable() {
            @Override
            public Boolean call() {
                int _jsType = impl.getType("isLevelCritical");
                if (_jsType != V8Value.NULL && _jsType != V8Value.UNDEFINED) {
                    Boolean _isLevelCritical = impl.getBoolean("isLevelCritical");
                    return _isLevelCritical;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     *  indicates whether the device should execute onBatteryLevelCritical based on
     * the battery notifications scheme
     * @return indicates whether the device should execute onBatteryLevelCritical based on
     * the battery notifications scheme
     */
    public Boolean getIsLevelUpdateCritical() {
        return (Boolean) getEngine().getExecutor().run(new Callable() {
            @Override
            public Boolean call() {
                int _jsType = impl.getType("isLevelUpdateCritical");
                if (_jsType != V8Value.NULL && _jsType != V8Value.UNDEFINED) {
                    Boolean _isLevelUpdateCritical = impl.getBoolean("isLevelUpdateCritical");
                    return _isLevelUpdateCritical;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     *  the time when the battery percentage was last measured
     * @return the time when the battery percentage was last measured
     */
    public Date getMeasuredOn() {
        return (Date) getEngine().getExecutor().run(new Callable() {
            @Override
            public Date call() {
                // Unlike the number and flag getters, a missing measuredOn gives null rather than
                // a default.
                int _jsType = impl.getType("measuredOn");
                if (_jsType != V8Value.NULL && _jsType != V8Value.UNDEFINED) {
                    V8Object _measuredOn = impl.getObject("measuredOn");
                    return getEngine().getConverter().asNativeDate(_measuredOn);
                } else {
                    return null;
                }
            }
        });
    }

    /**
     *  the charging status of the device
     * @return the charging status of the device
     */
    public batteryStatus getStatus() {
        return (batteryStatus) getEngine().getExecutor().run(new Callable() {
            @Override
            public batteryStatus call() {
                // A missing status maps to batteryStatus.fromInt(0), the constant whose value is
                // 0.
                int _jsType = impl.getType("status");
                if (_jsType != V8Value.NULL && _jsType != V8Value.UNDEFINED) {
                    int _status = impl.getInteger("status");
                    return batteryStatus.fromInt(_status);
                } else {
                    return batteryStatus.fromInt(0);
                }
            }
        });
        
    }
    @Override
     public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // The string comes from the engine's JSON.stringify of the JavaScript object, so
                // it shows that object's properties rather than Java fields.
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Array args = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
     }
}
