package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

/**
 * Each property lives on the JS object in impl. Getters and setters read and write it through the
 * engine's executor and keep no Java fields.
 */
public class InvoiceCustomAmount extends PayPalRetailObject {

    /**
     * A wrapper for the underlying V8 object for an invoice custom amount.
     * 
     * @param jsValue The underlying V8 object for the invoice custom amount.
     * @return A wrapper for the underlying V8 object for the invoice custom amount, or null if there is none.
     */
    static InvoiceCustomAmount nativeInstanceForObject(V8Object jsValue) {
        // Check if the v8 object has been instantiated (if not it will be undefined)
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        
        return new InvoiceCustomAmount(jsValue);
    }

    InvoiceCustomAmount(V8Object jsValue) {
        super(jsValue);
    }
    
    /** 
     * Constructor
     */
    public InvoiceCustomAmount() {
        getEngine().getExecutor().run(new Runnable() { public void run() {
            impl = getEngine().createJsObject("InvoiceCustomAmount", null);
        }});
    }

	/** 
	 * Gets the label for the custom amount.
	 * @return the label for the custom amount, or null if unavailable
	 */
    public String getLabel() {
        return getEngine().getExecutor().run(new Callable<String>() { 
            public String call() {
        	    int _jsType = impl.getType("label");
        	    // A JS undefined and a JS null both come back as null, so callers cannot tell an
        	    // unset label from a cleared one.
        	    if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
        	    	return null;
        	  	} else {
        	  	    String _label = impl.getString("label");
        	  	    return _label;
        	  	}

            }
          });
    }

	/** 
	 * Sets the label for the custom amount.
	 *
	 * @param value The new label for the custom amount.
	 */
    public void setLabel(String value) {
        getEngine().getExecutor().run(new Runnable() { public void run() {
            impl.add("label", value);
        }});
    }

	/** 
	 * Gets the amount for the custom amount.
	 * @return the amount for the custom amount, or null if unavailable
	 */
    public BigDecimal getAmount() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() { 
            public BigDecimal call() {
        	    int _jsType = impl.getType("amount");
        	    // Same rule as for the label: an unset amount and a null amount both read as null.
        	    if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
        	    	return null;
        	  	} else {
        	  	    V8Object _amount = impl.getObject("amount");
        	  	    // The amount is stored as a JS object, not a plain number. It is read with
        	  	    // getObject and converted by the engine's converter.
        	  	    return getEngine().getConverter().asNativeDecimal(_amount);
        	  	}

            }
          });
    }

	/** 
	 * Sets the amount for the custom amount.
	 *
	 * @param value The new amount for the custom amount.
	 */
    public void setAmount(BigDecimal value) {
        getEngine().getExecutor().run(new Runnable() { public void run() {
            // Stored in the converter's JS decimal form, which is the form getAmount reads back;
            // the two conversions must stay paired.
            impl.add("amount", getEngine().getConverter().asJsDecimal(value));
        }});
    }

    

    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() { 
            public String call() {
        		V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Array args = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }

}
