/*
 * Wraps a JavaScript AccountSummary object held in impl and exposes its properties as Java getters
 * and setters. Every accessor hands its work to the engine's executor and reads or writes one
 * named property on impl. Values pass through the engine's converter: a decimal for the
 * outstanding amount, and AccountSummarySection wrappers for the four sections. Getters return the
 * converted value, and setters overwrite the property with add. The public constructor builds a
 * fresh JS object, while the package-private constructor and nativeInstanceForObject wrap one that
 * already exists, so both kinds share the same accessors. toString renders impl through the
 * engine's JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

import java.util.concurrent.Callable;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Value;
import java.math.BigDecimal;

public class AccountSummary extends PayPalRetailObject {
    
    /**
     * Wraps an existing JS object rather than creating one; used by nativeInstanceForObject.
     */
    AccountSummary(V8Object jsValue) {
        super(jsValue);
    }
    
    /**
     * Factory for turning a JS value into a Java wrapper. A null reference or an undefined JS
     * value gives null instead of a wrapper around nothing, so a missing object shows up as a
     * plain Java null.
     */
    static AccountSummary nativeInstanceForObject(V8Object jsValue) {
        if (jsValue != null && !jsValue.isUndefined()) {
            return new AccountSummary(jsValue);
        } else {
            return null;
        }
    }
    
    /**
     * Creates a new JS AccountSummary with no constructor arguments and stores it in impl. The
     * assignment happens inside the executor task, like every other access to impl.
     */
    public AccountSummary() {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl = getEngine().createJsObject("AccountSummary", null);
            }
        });
    }
    
    	
    public BigDecimal getOutstandingAmount() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                String _path = "outstandingAmount";
		// Undefined and null both come back as Java null, so an
		// absent property and one set to null look the same to callers.
		if (impl.getType(_path) == V8Value.UNDEFINED || impl.getType(_path) == V8Value.NULL) { return null; }
                // Reached only when the property holds a defined, non-null value, which is read as
                // an object and converted to BigDecimal.
                V8Object res = impl.getObject(_path);
                return getEngine().getConverter().asNativeDecimal(res);
            }
        });
    }

    /**
     * add replaces any existing outstandingAmount; the value is converted to its JS decimal form
     * first.
     */
    public void setOutstandingAmount(final BigDecimal value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "outstandingAmount";
                
                impl.add(_path, getEngine().getConverter().asJsDecimal(value));
            }
        });
    }
    
    	
    /**
     * Same read pattern as the amount getter, but the object is converted to an
     * AccountSummarySection. The other three section getters differ only in the property name.
     */
    public AccountSummarySection getPastDueSection() {
        return getEngine().getExecutor().run(new Callable<AccountSummarySection>() {
            @Override
            public AccountSummarySection call() {
                String _path = "pastDueSection";
		if (impl.getType(_path) == V8Value.UNDEFINED || impl.getType(_path) == V8Value.NULL) { return null; }
                V8Object res = impl.getObject(_path);
                return getEngine().getConverter().asNative(res, AccountSummarySection.class);
            }
        });
    }

    /**
     * Stores the JS form of the given section under pastDueSection. The three section setters
     * below follow the same steps with their own property names.
     */
    public void setPastDueSection(final AccountSummarySection value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "pastDueSection";
                
                impl.add(_path, getEngine().getConverter().asJs(value));
            }
        });
    }
    
    	
    public AccountSummarySection getAwaitingPaymentSection() {
        return getEngine().getExecutor().run(new Callable<AccountSummarySection>() {
            @Override
            public AccountSummarySection call() {
                String _path = "awaitingPaymentSection";
		if (impl.getType(_path) == V8Value.UNDEFINED || impl.getType(_path) == V8Value.NULL) { return null; }
                V8Object res = impl.getObject(_path);
                return getEngine().getConverter().asNative(res, AccountSummarySection.class);
            }
        });
    }

    public void setAwaitingPaymentSection(final AccountSummarySection value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "awaitingPaymentSection";
                
                impl.add(_path, getEngine().getConverter().asJs(value));
            }
        });
    }
    
    	
    public AccountSummarySection getDraftSection() {
        return getEngine().getExecutor().run(new Callable<AccountSummarySection>() {
            @Override
            public AccountSummarySection call() {
                String _path = "draftSection";
		if (impl.getType(_path) == V8Value.UNDEFINED || impl.getType(_path) == V8Value.NULL) { return null; }
                V8Object res = impl.getObject(_path);
                return getEngine().getConverter().asNative(res, AccountSummarySection.class);
            }
        });
    }

    public void setDraftSection(final AccountSummarySection value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "draftSection";
                
                impl.add(_path, getEngine().getConverter().asJs(value));
            }
        });
    }
    
    	
    public AccountSummarySection getPaidSection() {
        return getEngine().getExecutor().run(new Callable<AccountSummarySection>() {
            @Override
            public AccountSummarySection call() {
                String _path = "paidSection";
		if (impl.getType(_path) == V8Value.UNDEFINED || impl.getType(_path) == V8Value.NULL) { return null; }
                V8Object res = impl.getObject(_path);
                return getEngine().getConverter().asNative(res, AccountSummarySection.class);
            }
        });
    }

    public void setPaidSection(final AccountSummarySection value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "paidSection";
                
                impl.add(_path, getEngine().getConverter().asJs(value));
            }
        });
    }
    
    /**
     * Returns the JSON text of impl by calling stringify on the engine's global JSON object, with
     * impl as its single argument.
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
