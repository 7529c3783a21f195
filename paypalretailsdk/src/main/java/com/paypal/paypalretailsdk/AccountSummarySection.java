/*
 * Wraps a JavaScript AccountSummarySection object held in impl and gives Java access to four
 * decimal properties: the total count and the total, paid and refunded amounts. Each getter and
 * setter runs on the engine's executor, and values cross between JS and Java through the
 * converter's decimal methods. Instances come from the public constructor, which builds a new JS
 * object, or from nativeInstanceForObject, which wraps an existing JS value.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

import java.util.concurrent.Callable;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Value;
import java.math.BigDecimal;

public class AccountSummarySection extends PayPalRetailObject {
    
    AccountSummarySection(V8Object jsValue) {
        super(jsValue);
    }
    
    /**
     * Returns null for a null reference or an undefined JS value. Otherwise it returns a new
     * wrapper around that JS object.
     */
    static AccountSummarySection nativeInstanceForObject(V8Object jsValue) {
        if (jsValue != null && !jsValue.isUndefined()) {
            return new AccountSummarySection(jsValue);
        } else {
            return null;
        }
    }
    
    /**
     * Builds an empty JS AccountSummarySection with no constructor arguments inside an executor
     * task and keeps it in impl.
     */
    public AccountSummarySection() {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl = getEngine().createJsObject("AccountSummarySection", null);
            }
        });
    }
    
    	
    /**
     * Read through asNativeDecimal like the amount fields, so the count arrives as a BigDecimal.
     */
    public BigDecimal getTotalCount() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                String _path = "totalCount";
		// Undefined and null are both reported as Java null, so callers cannot tell an
		// unset total from one set to null.
		if (impl.getType(_path) == V8Value.UNDEFINED || impl.getType(_path) == V8Value.NULL) { return null; }
                // Only reached for a defined, non-null value, which is taken as an object before
                // conversion.
                V8Object res = impl.getObject(_path);
                return getEngine().getConverter().asNativeDecimal(res);
            }
        });
    }

    /**
     * Overwrites totalCount on impl with the JS decimal form of value.
     */
    public void setTotalCount(final BigDecimal value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "totalCount";
                
                impl.add(_path, getEngine().getConverter().asJsDecimal(value));
            }
        });
    }
    
    	
    /**
     * Same null check and decimal conversion as getTotalCount; getPaidAmount and getRefundedAmount
     * repeat it with their own property names.
     */
    public BigDecimal getTotalAmount() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                String _path = "totalAmount";
		if (impl.getType(_path) == V8Value.UNDEFINED || impl.getType(_path) == V8Value.NULL) { return null; }
                V8Object res = impl.getObject(_path);
                return getEngine().getConverter().asNativeDecimal(res);
            }
        });
    }

    /**
     * Each amount setter converts with asJsDecimal and replaces the property with add, so a later
     * call wins.
     */
    public void setTotalAmount(final BigDecimal value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "totalAmount";
                
                impl.add(_path, getEngine().getConverter().asJsDecimal(value));
            }
        });
    }
    
    	
    public BigDecimal getPaidAmount() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                String _path = "paidAmount";
		if (impl.getType(_path) == V8Value.UNDEFINED || impl.getType(_path) == V8Value.NULL) { return null; }
                V8Object res = impl.getObject(_path);
                return getEngine().getConverter().asNativeDecimal(res);
            }
        });
    }

    public void setPaidAmount(final BigDecimal value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "paidAmount";
                
                impl.add(_path, getEngine().getConverter().asJsDecimal(value));
            }
        });
    }
    
    	
    public BigDecimal getRefundedAmount() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                String _path = "refundedAmount";
		if (impl.getType(_path) == V8Value.UNDEFINED || impl.getType(_path) == V8Value.NULL) { return null; }
                V8Object res = impl.getObject(_path);
                return getEngine().getConverter().asNativeDecimal(res);
            }
        });
    }

    /**
     * refundedAmount is written the same way; nothing here checks it against paidAmount or
     * totalAmount.
     */
    public void setRefundedAmount(final BigDecimal value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "refundedAmount";
                
                impl.add(_path, getEngine().getConverter().asJsDecimal(value));
            }
        });
    }
    
    /**
     * Serialises impl by calling JSON.stringify on it inside the executor and returns the
     * resulting string.
     */
    public String toString()
    {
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
}
