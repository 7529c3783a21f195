package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

import java.util.concurrent.Callable;

/**
 * Java view over a JavaScript "AccountSummary" object held in impl. Every property read and write
 * goes to that object through the engine's executor, and this class holds no fields of its own.
 */
public class AccountSummary extends PayPalRetailObject {
    
    AccountSummary(V8Object jsValue) {
        super(jsValue);
    }
    
    /**
     * A missing JS value, whether Java null or JS undefined, maps to Java null instead of a
     * wrapper, so callers never hold a wrapper around undefined.
     */
    static AccountSummary nativeInstanceForObject(V8Object jsValue) {
        if (jsValue != null && !jsValue.isUndefined()) {
            return new AccountSummary(jsValue);
        } else {
            return null;
        }
    }
    
    /**
     * Creates a fresh JS-side AccountSummary and passes no constructor arguments.
     */
    public AccountSummary() {
        this.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                AccountSummary.this.impl = AccountSummary.this.getEngine().createJsObject("AccountSummary", null);
            }
        });
    }
    
    	
    public java.math.BigDecimal getOutstandingAmount() {
        return (java.math.BigDecimal)this.getEngine().getExecutor().run(new Callable<java.math.BigDecimal>() {
            @Override
            public java.math.BigDecimal call() {
                String _path = "outstandingAmount";
		// In J2V8, type 99 is undefined and type 0 is null. Both come back as Java null, so an
		// absent property and one set to null look the same to callers.
		if (impl.getType(_path) == 99 || impl.getType(_path) == 0) { return null; }
                com.eclipsesource.v8.V8Object res = impl.getObject(_path);
                // The amount is read as an object handle and turned into a BigDecimal by the
                // converter's decimal path.
                return (java.math.BigDecimal)AccountSummary.this.getEngine().getConverter().asNativeDecimal(res);
            }
        });
    }

    public void setOutstandingAmount(final java.math.BigDecimal value) {
        this.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "outstandingAmount";
                
                // add overwrites any earlier outstandingAmount. The BigDecimal is first converted
                // by asJsDecimal, the write-side counterpart of the asNativeDecimal read in the
                // getter.
                impl.add(_path, AccountSummary.this.getEngine().getConverter().asJsDecimal(value));
            }
        });
    }
    
    	
    /**
     * The four section getters share one shape. Each reads the named property, returns null when
     * it is undefined or null, and otherwise lets the converter produce an AccountSummarySection
     * from the JS object.
     */
    public com.paypal.paypalretailsdk.AccountSummarySection getPastDueSection() {
        return (com.paypal.paypalretailsdk.AccountSummarySection)this.getEngine().getExecutor().run(new Callable<com.paypal.paypalretailsdk.AccountSummarySection>() {
            @Override
            public com.paypal.paypalretailsdk.AccountSummarySection call() {
                String _path = "pastDueSection";
		if (impl.getType(_path) == 99 || impl.getType(_path) == 0) { return null; }
                com.eclipsesource.v8.V8Object res = impl.getObject(_path);
                return (com.paypal.paypalretailsdk.AccountSummarySection)AccountSummary.this.getEngine().getConverter().asNative(res, com.paypal.paypalretailsdk.AccountSummarySection.class);
            }
        });
    }

    public void setPastDueSection(final com.paypal.paypalretailsdk.AccountSummarySection value) {
        this.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "pastDueSection";
                
                // The converter's JS form of the section is what is stored on this object, not the
                // Java wrapper itself.
                impl.add(_path, AccountSummary.this.getEngine().getConverter().asJs(value));
            }
        });
    }
    
    	
    public com.paypal.paypalretailsdk.AccountSummarySection getAwaitingPaymentSection() {
        return (com.paypal.paypalretailsdk.AccountSummarySection)this.getEngine().getExecutor().run(new Callable<com.paypal.paypalretailsdk.AccountSummarySection>() {
            @Override
            public com.paypal.paypalretailsdk.AccountSummarySection call() {
                String _path = "awaitingPaymentSection";
		if (impl.getType(_path) == 99 || impl.getType(_path) == 0) { return null; }
                com.eclipsesource.v8.V8Object res = impl.getObject(_path);
                return (com.paypal.paypalretailsdk.AccountSummarySection)AccountSummary.this.getEngine().getConverter().asNative(res, com.paypal.paypalretailsdk.AccountSummarySection.class);
            }
        });
    }

    public void setAwaitingPaymentSection(final com.paypal.paypalretailsdk.AccountSummarySection value) {
        this.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "awaitingPaymentSection";
                
                impl.add(_path, AccountSummary.this.getEngine().getConverter().asJs(value));
            }
        });
    }
    
    	
    public com.paypal.paypalretailsdk.AccountSummarySection getDraftSection() {
        return (com.paypal.paypalretailsdk.AccountSummarySection)this.getEngine().getExecutor().run(new Callable<com.paypal.paypalretailsdk.AccountSummarySection>() {
            @Override
            public com.paypal.paypalretailsdk.AccountSummarySection call() {
                String _path = "draftSection";
		if (impl.getType(_path) == 99 || impl.getType(_path) == 0) { return null; }
                com.eclipsesource.v8.V8Object res = impl.getObject(_path);
                return (com.paypal.paypalretailsdk.AccountSummarySection)AccountSummary.this.getEngine().getConverter().asNative(res, com.paypal.paypalretailsdk.AccountSummarySection.class);
            }
        });
    }

    public void setDraftSection(final com.paypal.paypalretailsdk.AccountSummarySection value) {
        this.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "draftSection";
                
                impl.add(_path, AccountSummary.this.getEngine().getConverter().asJs(value));
            }
        });
    }
    
    	
    public com.paypal.paypalretailsdk.AccountSummarySection getPaidSection() {
        return (com.paypal.paypalretailsdk.AccountSummarySection)this.getEngine().getExecutor().run(new Callable<com.paypal.paypalretailsdk.AccountSummarySection>() {
            @Override
            public com.paypal.paypalretailsdk.AccountSummarySection call() {
                String _path = "paidSection";
		if (impl.getType(_path) == 99 || impl.getType(_path) == 0) { return null; }
                com.eclipsesource.v8.V8Object res = impl.getObject(_path);
                return (com.paypal.paypalretailsdk.AccountSummarySection)AccountSummary.this.getEngine().getConverter().asNative(res, com.paypal.paypalretailsdk.AccountSummarySection.class);
            }
        });
    }

    public void setPaidSection(final com.paypal.paypalretailsdk.AccountSummarySection value) {
        this.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "paidSection";
                
                impl.add(_path, AccountSummary.this.getEngine().getConverter().asJs(value));
            }
        });
    }
    
    /**
     * Returns JSON.stringify of the JS object, so the text shows only what the JS side serializes.
     * It holds no Java-side state.
     */
    public String toString()
    {
        return (String)this.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                com.eclipsesource.v8.V8Object objectToExecuteOn = AccountSummary.this.getEngine().getJsObject("JSON");
                com.eclipsesource.v8.V8Object objectStringify = AccountSummary.this.impl;
                com.eclipsesource.v8.V8Array args = AccountSummary.this.getEngine().createJsArray().push(objectStringify);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }
}
