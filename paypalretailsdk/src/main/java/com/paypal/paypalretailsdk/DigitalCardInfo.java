/*
 * Read-only Java view of a JS DigitalCardInfo object held in impl. Each getter runs on the engine
 * executor and checks the property's JS type first. An undefined or null property gives null;
 * otherwise the value is converted to Java. Amounts are JS objects that the engine converter's
 * asNativeDecimal turns into BigDecimal. No setters are declared, so the values come only from the
 * JS side, and toString serializes impl with JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

public class DigitalCardInfo extends PayPalRetailObject {

    // Constructor for initializing with an existing V8Object
    DigitalCardInfo(V8Object jsValue) {
        super(jsValue);
    }

    // Wraps an existing JS object, or returns null for a null or undefined value
    static DigitalCardInfo nativeInstanceForObject(V8Object jsValue) {
        return jsValue == null || jsValue.isUndefined() ? null : new DigitalCardInfo(jsValue);
    }

    // Public constructor for initializing a new instance
    public DigitalCardInfo() {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The null argument list means the JS constructor gets no arguments. impl is
                // created through the engine executor, the same path every accessor below uses to
                // touch it.
                impl = getEngine().createJsObject("DigitalCardInfo", null);
            }
        });

     }

     // Getter for CODE property
    public String getCode() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // The value is read only when its type is neither undefined nor null, so a missing
                // code comes back as null instead of being read as a string.
                int _jsType = impl.getType("code");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    String _code = impl.getString("code");
                    return _code;
                } else {
                    return null;
                }
            }
        });
    }

    // Getter for CURRENCY property
    public String getCurrency() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                int _jsType = impl.getType("currency");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    String _currency = impl.getString("currency");
                    return _currency;
                } else {
                    return null;
                }
            }
        });
    }

    // Getter for REDEEMED AMOUNT property
    public BigDecimal getRedeemedAmount() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int _jsType = impl.getType("redeemedAmount");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    // redeemedAmount is stored in JS as an object, not a plain number. It must be
                    // a form asNativeDecimal accepts to become a BigDecimal.
                    V8Object _redeemedAmount = impl.getObject("redeemedAmount");
                    return getEngine().getConverter().asNativeDecimal(_redeemedAmount);
                } else {
                    return null;
                }
            }
        });
    }

    // Getter for BALANCE AMOUNT property
    public BigDecimal getBalanceAmount() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                int _jsType = impl.getType("balanceAmount");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    // The balance follows the same rule as redeemedAmount: an undefined or null
                    // value gives null, never zero.
                    V8Object _balanceAmount = impl.getObject("balanceAmount");
                    return getEngine().getConverter().asNativeDecimal(_balanceAmount);
                } else {
                    return null;
                }
            }
        });
    }

    @Override
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // The string is JS's own JSON serialization of impl, so it shows what the JS
                // object holds, not what the Java getters would return.
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Array args = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }

}
