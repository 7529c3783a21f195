package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

import java.util.concurrent.Callable;

/**
 * Java view over a JS "AccountSummarySection". The count and the amounts alike cross between Java
 * and JS as BigDecimal through the converter's decimal path.
 */
public class AccountSummarySection extends PayPalRetailObject {
    
    AccountSummarySection(V8Object jsValue) {
        super(jsValue);
    }
    
    /**
     * JS undefined or Java null yields null rather than a wrapper.
     */
    static AccountSummarySection nativeInstanceForObject(V8Object jsValue) {
        if (jsValue != null && !jsValue.isUndefined()) {
            return new AccountSummarySection(jsValue);
        } else {
            return null;
        }
    }
    
    public AccountSummarySection() {
        this.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                AccountSummarySection.this.impl = AccountSummarySection.this.getEngine().createJsObject("AccountSummarySection", null);
            }
        });
    }
    
    	
    /**
     * totalCount is a count but is carried as a BigDecimal like the amounts. Callers needing an
     * int must convert it themselves and also handle a null return.
     */
    public java.math.BigDecimal getTotalCount() {
        return (java.math.BigDecimal)this.getEngine().getExecutor().run(new Callable<java.math.BigDecimal>() {
            @Override
            public java.math.BigDecimal call() {
                String _path = "totalCount";
		// Undefined (99) and null (0) are both reported as Java null, so callers cannot tell an
		// unset total from one set to null.
		if (impl.getType(_path) == 99 || impl.getType(_path) == 0) { return null; }
                com.eclipsesource.v8.V8Object res = impl.getObject(_path);
                return (java.math.BigDecimal)AccountSummarySection.this.getEngine().getConverter().asNativeDecimal(res);
            }
        });
    }

    public void setTotalCount(final java.math.BigDecimal value) {
        this.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "totalCount";
                
                // Overwrites any previous value, using the same decimal conversion the getter
                // reads back through asNativeDecimal.
                impl.add(_path, AccountSummarySection.this.getEngine().getConverter().asJsDecimal(value));
            }
        });
    }
    
    	
    public java.math.BigDecimal getTotalAmount() {
        return (java.math.BigDecimal)this.getEngine().getExecutor().run(new Callable<java.math.BigDecimal>() {
            @Override
            public java.math.BigDecimal call() {
                String _path = "totalAmount";
		if (impl.getType(_path) == 99 || impl.getType(_path) == 0) { return null; }
                com.eclipsesource.v8.V8Object res = impl.getObject(_path);
                return (java.math.BigDecimal)AccountSummarySection.this.getEngine().getConverter().asNativeDecimal(res);
            }
        });
    }

    public void setTotalAmount(final java.math.BigDecimal value) {
        this.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "totalAmount";
                
                impl.add(_path, AccountSummarySection.this.getEngine().getConverter().asJsDecimal(value));
            }
        });
    }
    
    	
    public java.math.BigDecimal getPaidAmount() {
        return (java.math.BigDecimal)this.getEngine().getExecutor().run(new Callable<java.math.BigDecimal>() {
            @Override
            public java.math.BigDecimal call() {
                String _path = "paidAmount";
		if (impl.getType(_path) == 99 || impl.getType(_path) == 0) { return null; }
                com.eclipsesource.v8.V8Object res = impl.getObject(_path);
                return (java.math.BigDecimal)AccountSummarySection.this.getEngine().getConverter().asNativeDecimal(res);
            }
        });
    }

    public void setPaidAmount(final java.math.BigDecimal value) {
        this.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "paidAmount";
                
                impl.add(_path, AccountSummarySection.this.getEngine().getConverter().asJsDecimal(value));
            }
        });
    }
    
    	
    public java.math.BigDecimal getRefundedAmount() {
        return (java.math.BigDecimal)this.getEngine().getExecutor().run(new Callable<java.math.BigDecimal>() {
            @Override
            public java.math.BigDecimal call() {
                String _path = "refundedAmount";
		if (impl.getType(_path) == 99 || impl.getType(_path) == 0) { return null; }
                com.eclipsesource.v8.V8Object res = impl.getObject(_path);
                return (java.math.BigDecimal)AccountSummarySection.this.getEngine().getConverter().asNativeDecimal(res);
            }
        });
    }

    public void setRefundedAmount(final java.math.BigDecimal value) {
        this.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "refundedAmount";
                
                impl.add(_path, AccountSummarySection.this.getEngine().getConverter().asJsDecimal(value));
            }
        });
    }
    
    /**
     * JSON.stringify of the JS object; only properties the JS side serializes appear in the
     * result.
     */
    public String toString()
    {
        return (String)this.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                com.eclipsesource.v8.V8Object objectToExecuteOn = AccountSummarySection.this.getEngine().getJsObject("JSON");
                com.eclipsesource.v8.V8Object objectStringify = AccountSummarySection.this.impl;
                com.eclipsesource.v8.V8Array args = AccountSummarySection.this.getEngine().createJsArray().push(objectStringify);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }
}
