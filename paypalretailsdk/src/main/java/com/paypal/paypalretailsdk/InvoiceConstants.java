package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

/**
 * Wraps a JS-side InvoiceConstants object held in impl. Every V8 call in this class goes through
 * the engine's executor, including the static getters, which read limits from the JS class itself
 * and need no instance.
 */
public class InvoiceConstants extends PayPalRetailObject {

    /**
     * A wrapper for the underlying V8 object for invoice constants.
     * 
     * @param jsValue The underlying V8 object for invoice constants.
     * @return A wrapper for the underlying V8 object for the invoice constants, or null if there is none.
     */
    static InvoiceConstants nativeInstanceForObject(V8Object jsValue) {
        // Check if the v8 object has been instantiated (if not it will be undefined)
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        
        // Reached only for a defined object, so a wrapper never holds undefined.
        return new InvoiceConstants(jsValue);
    }

    /**
     * Wraps an existing JS object instead of creating a new one; nativeInstanceForObject uses it.
     */
    InvoiceConstants(V8Object jsValue) {
        super(jsValue);
    }
    
    /** 
     * @hide
     * Constructor
     */
    public InvoiceConstants() {
        // The JS instance is created inside the executor, like every other V8 access here; this
        // runnable is the only place impl is set on this path.
        getEngine().getExecutor().run(new Runnable() { public void run() {
            impl = getEngine().createJsObject("InvoiceConstants", null);
        }});
    }

	/** 
	 * @hide
	 * Gets the accepted precision of the tax rate.
	 * @return the accepted precision of the tax rate, or null if unavailable
	 */
    public static BigDecimal taxRateDecimalPrecision() {
        // Calls the function on the JS class object with no arguments, so the result does not
        // depend on any instance's state.
        return getEngine().getExecutor().run(new Callable<BigDecimal>() { 
            public BigDecimal call() {
        	    V8Array args = getEngine().getEmptyArray();
        	    // Looked up by name, so this literal must match the JS class name. The function
        	    // name passed below must match the JS function. Neither is checked at compile
        	    // time.
        	    V8Object objectToExecuteOn = getEngine().getJSClass("InvoiceConstants");
                V8Object retVal;
                try {
                    retVal = objectToExecuteOn.executeObjectFunction("taxRateDecimalPrecision", args);
                } catch (V8ResultUndefined ex) {
                    // An undefined JS result raises V8ResultUndefined. It becomes null, so callers
                    // see "unavailable" instead of an exception.
                    return null;
                }
        		// The engine's converter turns the returned JS object into a BigDecimal. Character
        		// counts come back this way too, not as int.
        		return getEngine().getConverter().asNativeDecimal(retVal);

            }
          });
    }

	/** 
	 * @hide
	 * Gets the accepted precision of the discount percentage.
	 * @return the accepted precision of the discount percentage, or null if unavailable
	 */
    public static BigDecimal discountPercentageDecimalPrecision() {
        // Same lookup as taxRateDecimalPrecision; only the JS function name differs. Null means
        // that function returned undefined.
        return getEngine().getExecutor().run(new Callable<BigDecimal>() { 
            public BigDecimal call() {
        	    V8Array args = getEngine().getEmptyArray();
        	    V8Object objectToExecuteOn = getEngine().getJSClass("InvoiceConstants");
                V8Object retVal;
                try {
                    retVal = objectToExecuteOn.executeObjectFunction("discountPercentageDecimalPrecision", args);
                } catch (V8ResultUndefined ex) {
                    return null;
                }
        		return getEngine().getConverter().asNativeDecimal(retVal);

            }
          });
    }

	/** 
	 * @hide
	 * Gets the maximum number of characters in an invoice number.
	 * @return the maximum number of characters, or null if unavailable
	 */
    public static BigDecimal invoiceNumberMaxLength() {
        // Length limits arrive as BigDecimal; callers comparing them with a string length must
        // convert them first.
        return getEngine().getExecutor().run(new Callable<BigDecimal>() { 
            public BigDecimal call() {
        	    V8Array args = getEngine().getEmptyArray();
        	    V8Object objectToExecuteOn = getEngine().getJSClass("InvoiceConstants");
                V8Object retVal;
                try {
                    retVal = objectToExecuteOn.executeObjectFunction("invoiceNumberMaxLength", args);
                } catch (V8ResultUndefined ex) {
                    return null;
                }
        		return getEngine().getConverter().asNativeDecimal(retVal);

            }
          });
    }

	/** 
	 * @hide
	 * Gets the maximum number of characters in invoice terms.
	 * @return the maximum number of characters, or null if unavailable
	 */
    public static BigDecimal invoiceTermsMaxLength() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() { 
            public BigDecimal call() {
        	    V8Array args = getEngine().getEmptyArray();
        	    V8Object objectToExecuteOn = getEngine().getJSClass("InvoiceConstants");
                V8Object retVal;
                try {
                    retVal = objectToExecuteOn.executeObjectFunction("invoiceTermsMaxLength", args);
                } catch (V8ResultUndefined ex) {
                    return null;
                }
        		return getEngine().getConverter().asNativeDecimal(retVal);

            }
          });
    }

	/** 
	 * @hide
	 * Gets the maximum number of characters in an invoice note.
	 * @return the maximum number of characters, or null if unavailable
	 */
    public static BigDecimal invoiceNoteMaxLength() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() { 
            public BigDecimal call() {
        	    V8Array args = getEngine().getEmptyArray();
        	    V8Object objectToExecuteOn = getEngine().getJSClass("InvoiceConstants");
                V8Object retVal;
                try {
                    retVal = objectToExecuteOn.executeObjectFunction("invoiceNoteMaxLength", args);
                } catch (V8ResultUndefined ex) {
                    return null;
                }
        		return getEngine().getConverter().asNativeDecimal(retVal);

            }
          });
    }

	/** 
	 * @hide
	 * Gets the maximum number of characters in an invoice merchant memo.
	 * @return the maximum number of characters, or null if unavailable
	 */
    public static BigDecimal invoiceMerchantMemoMaxLength() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() { 
            public BigDecimal call() {
        	    V8Array args = getEngine().getEmptyArray();
        	    V8Object objectToExecuteOn = getEngine().getJSClass("InvoiceConstants");
                V8Object retVal;
                try {
                    retVal = objectToExecuteOn.executeObjectFunction("invoiceMerchantMemoMaxLength", args);
                } catch (V8ResultUndefined ex) {
                    return null;
                }
        		return getEngine().getConverter().asNativeDecimal(retVal);

            }
          });
    }

	/** 
	 * @hide
	 * Gets the maximum number of characters in an invoice reference.
	 * @return the maximum number of characters, or null if unavailable
	 */
    public static BigDecimal invoiceReferenceMaxLength() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() { 
            public BigDecimal call() {
        	    V8Array args = getEngine().getEmptyArray();
        	    V8Object objectToExecuteOn = getEngine().getJSClass("InvoiceConstants");
                V8Object retVal;
                try {
                    retVal = objectToExecuteOn.executeObjectFunction("invoiceReferenceMaxLength", args);
                } catch (V8ResultUndefined ex) {
                    return null;
                }
        		return getEngine().getConverter().asNativeDecimal(retVal);

            }
          });
    }

	/** 
	 * @hide
	 * Gets the accepted precision of the quantities of line items.
	 * @return the accepted precision of the quantities of line items, or null if unavailable
	 */
    public static BigDecimal itemQuantityDecimalPrecision() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() { 
            public BigDecimal call() {
        	    V8Array args = getEngine().getEmptyArray();
        	    V8Object objectToExecuteOn = getEngine().getJSClass("InvoiceConstants");
                V8Object retVal;
                try {
                    retVal = objectToExecuteOn.executeObjectFunction("itemQuantityDecimalPrecision", args);
                } catch (V8ResultUndefined ex) {
                    return null;
                }
        		return getEngine().getConverter().asNativeDecimal(retVal);

            }
          });
    }

	/** 
	 * @hide
	 * Gets the maximum quantity for a line item
	 * @return the maximum quantity, or null if unavailable
	 */
    public static BigDecimal itemQuantityMax() {
        // Read apart from itemQuantityMin, so either bound can be null on its own. A range check
        // must handle a missing minimum or maximum.
        return getEngine().getExecutor().run(new Callable<BigDecimal>() { 
            public BigDecimal call() {
        	    V8Array args = getEngine().getEmptyArray();
        	    V8Object objectToExecuteOn = getEngine().getJSClass("InvoiceConstants");
                V8Object retVal;
                try {
                    retVal = objectToExecuteOn.executeObjectFunction("itemQuantityMax", args);
                } catch (V8ResultUndefined ex) {
                    return null;
                }
        		return getEngine().getConverter().asNativeDecimal(retVal);

            }
          });
    }

	/** 
	 * @hide
	 * Gets the minimum quantity for a line item
	 * @return the minimum quantity, or null if unavailable
	 */
    public static BigDecimal itemQuantityMin() {
        // Counterpart of itemQuantityMax, fetched in its own executor call. Reading both bounds
        // means two separate calls into the engine.
        return getEngine().getExecutor().run(new Callable<BigDecimal>() { 
            public BigDecimal call() {
        	    V8Array args = getEngine().getEmptyArray();
        	    V8Object objectToExecuteOn = getEngine().getJSClass("InvoiceConstants");
                V8Object retVal;
                try {
                    retVal = objectToExecuteOn.executeObjectFunction("itemQuantityMin", args);
                } catch (V8ResultUndefined ex) {
                    return null;
                }
        		return getEngine().getConverter().asNativeDecimal(retVal);

            }
          });
    }

	/** 
	 * @hide
	 * Gets the maximum number of characters for a line item name
	 * @return the maximum number of characters, or null if unavailable
	 */
    public static BigDecimal itemNameMaxLength() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() { 
            public BigDecimal call() {
        	    V8Array args = getEngine().getEmptyArray();
        	    V8Object objectToExecuteOn = getEngine().getJSClass("InvoiceConstants");
                V8Object retVal;
                try {
                    retVal = objectToExecuteOn.executeObjectFunction("itemNameMaxLength", args);
                } catch (V8ResultUndefined ex) {
                    return null;
                }
        		return getEngine().getConverter().asNativeDecimal(retVal);

            }
          });
    }

	/** 
	 * @hide
	 * Gets the maximum number of characters for a line item description
	 * @return the maximum number of characters, or null if unavailable
	 */
    public static BigDecimal itemDescriptionMaxLength() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() { 
            public BigDecimal call() {
        	    V8Array args = getEngine().getEmptyArray();
        	    V8Object objectToExecuteOn = getEngine().getJSClass("InvoiceConstants");
                V8Object retVal;
                try {
                    retVal = objectToExecuteOn.executeObjectFunction("itemDescriptionMaxLength", args);
                } catch (V8ResultUndefined ex) {
                    return null;
                }
        		return getEngine().getConverter().asNativeDecimal(retVal);

            }
          });
    }

	/** 
	 * @hide
	 * Gets the maximum value for a line item price
	 * @return the maximum value, or null if unavailable
	 */
    public static BigDecimal itemPriceMax() {
        // Same pattern as the other getters; the string passed to executeObjectFunction must stay
        // in step with the JS function name.
        return getEngine().getExecutor().run(new Callable<BigDecimal>() { 
            public BigDecimal call() {
        	    V8Array args = getEngine().getEmptyArray();
        	    V8Object objectToExecuteOn = getEngine().getJSClass("InvoiceConstants");
                V8Object retVal;
                try {
                    retVal = objectToExecuteOn.executeObjectFunction("itemPriceMax", args);
                } catch (V8ResultUndefined ex) {
                    return null;
                }
        		return getEngine().getConverter().asNativeDecimal(retVal);

            }
          });
    }

	/** 
	 * @hide
	 * Gets the maximum value for a tax rate
	 * @return the maximum value, or null if unavailable
	 */
    public static BigDecimal taxRateMaxValue() {
        // Same pattern; a null here means the JS side returned undefined for taxRateMaxValue.
        return getEngine().getExecutor().run(new Callable<BigDecimal>() { 
            public BigDecimal call() {
        	    V8Array args = getEngine().getEmptyArray();
        	    V8Object objectToExecuteOn = getEngine().getJSClass("InvoiceConstants");
                V8Object retVal;
                try {
                    retVal = objectToExecuteOn.executeObjectFunction("taxRateMaxValue", args);
                } catch (V8ResultUndefined ex) {
                    return null;
                }
        		return getEngine().getConverter().asNativeDecimal(retVal);

            }
          });
    }

    

    /**
     * Serialises only the JS instance in impl with JSON.stringify. The static limits live on the
     * JS class and do not appear in the output.
     */
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() { 
            public String call() {
        		V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                // The instance is passed as the single argument to stringify.
                V8Array args = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }

}
