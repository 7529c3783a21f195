/*
 * Wraps a JavaScript invoice line item held in a V8 object (impl) and exposes its properties to
 * Java. Every getter, setter and method builds a Callable or Runnable and hands it to the engine's
 * executor, so each read or write of impl goes through that one path. Getters check the property's
 * JS type first and fall back to null, or to 0 for itemId, when it is undefined or null. Decimal
 * and date properties are stored as JS objects and pass through the engine's converter in both
 * directions. duplicate, discountAmountForDisplay and isEqualToItem call the JS functions of the
 * same names on impl, and toString serialises impl with JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.math.BigDecimal;
import java.util.Date;
import com.eclipsesource.v8.V8ResultUndefined;
import java.util.concurrent.Callable;
import com.eclipsesource.v8.V8Value;

@SuppressWarnings("unused")
public class InvoiceItem extends PayPalRetailObject {

    /**
     * Hands the existing JS object to the base class; this constructor creates nothing new on the
     * JS side.
     */
    InvoiceItem(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Returns null for a null reference or a JS undefined, so no wrapper is built around a missing
     * value; any other object is wrapped as it is.
     */
    static InvoiceItem nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new InvoiceItem(jsValue);
    }

    /**
     * Builds no JS object of its own, unlike the public constructors of the list request and
     * response classes, which create theirs through createJsObject.
     */
    protected InvoiceItem() {
    }

    /**
     * Returns the property only when its JS type is neither undefined nor null; for example, an
     * item whose name was never set returns null here.
     */
    public String getName() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("name");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    String _name = impl.getString("name");
                    return _name;
                }
                return null;
            }
        });
    }

    /**
     * Writes the value straight onto impl with add, replacing any earlier name;
     * setItemDescription, setTaxName, setImageURL and setUnitOfMeasure follow the same pattern.
     */
    public void setName(final String name) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("name", name);
            }
        });
    }

    public String getItemDescription() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("itemDescription");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    String _itemDescription = impl.getString("itemDescription");
                    return _itemDescription;
                }
                return null;
            }
        });
    }

    public void setItemDescription(final String itemDescription) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("itemDescription", itemDescription);
            }
        });
    }

    /**
     * Quantity is held in JS as an object rather than a number, so the getter fetches it with
     * getObject and turns it into a BigDecimal through the converter; unitPrice, taxRate and the
     * two discount fields take the same route.
     */
    public BigDecimal getQuantity() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            public BigDecimal call() {
                int _jsType = impl.getType("quantity");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    V8Object _quantity = impl.getObject("quantity");
                    return getEngine().getConverter().asNativeDecimal(_quantity);
                }
                return null;
            }
        });
    }

    /**
     * Converts the BigDecimal to its JS form with asJsDecimal before storing it, the counterpart
     * of asNativeDecimal in getQuantity, so a value written here reads back through the matching
     * converter pair.
     */
    public void setQuantity(final BigDecimal quantity) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("quantity", getEngine().getConverter().asJsDecimal(quantity));
            }
        });
    }

    public BigDecimal getUnitPrice() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            public BigDecimal call() {
                int _jsType = impl.getType("unitPrice");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    V8Object _unitPrice = impl.getObject("unitPrice");
                    return getEngine().getConverter().asNativeDecimal(_unitPrice);
                }
                return null;
            }
        });
    }

    public void setUnitPrice(final BigDecimal unitPrice) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("unitPrice", getEngine().getConverter().asJsDecimal(unitPrice));
            }
        });
    }

    /**
     * Unlike the string and decimal getters, a missing or null itemId yields 0 rather than null,
     * so a result of 0 may mean the id is absent.
     */
    public Integer getItemId() {
        return getEngine().getExecutor().run(new Callable<Integer>() {
            public Integer call() {
                int _jsType = impl.getType("itemId");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    Integer _itemId = impl.getInteger("itemId");
                    return _itemId;
                }
                return 0;
            }
        });
    }

    /**
     * This class has no setter for detailId or for itemId, so neither can be changed through this
     * wrapper.
     */
    public String getDetailId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("detailId");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    String _detailId = impl.getString("detailId");
                    return _detailId;
                }
                return null;
            }
        });
    }

    public String getTaxName() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("taxName");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    String _taxName = impl.getString("taxName");
                    return _taxName;
                }
                return null;
            }
        });
    }

    public void setTaxName(final String taxName) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("taxName", taxName);
            }
        });
    }

    public BigDecimal getTaxRate() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            public BigDecimal call() {
                int _jsType = impl.getType("taxRate");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    V8Object _taxRate = impl.getObject("taxRate");
                    return getEngine().getConverter().asNativeDecimal(_taxRate);
                }
                return null;
            }
        });
    }

    public void setTaxRate(final BigDecimal taxRate) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("taxRate", getEngine().getConverter().asJsDecimal(taxRate));
            }
        });
    }

    public BigDecimal getDiscountPercentage() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            public BigDecimal call() {
                int _jsType = impl.getType("discountPercentage");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    V8Object _discountPercentage = impl.getObject("discountPercentage");
                    return getEngine().getConverter().asNativeDecimal(_discountPercentage);
                }
                return null;
            }
        });
    }

    public void setDiscountPercentage(final BigDecimal discountPercentage) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("discountPercentage", getEngine().getConverter().asJsDecimal(discountPercentage));
            }
        });
    }

    public BigDecimal getDiscountAmount() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            public BigDecimal call() {
                int _jsType = impl.getType("discountAmount");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    V8Object _discountAmount = impl.getObject("discountAmount");
                    return getEngine().getConverter().asNativeDecimal(_discountAmount);
                }
                return null;
            }
        });
    }

    public void setDiscountAmount(final BigDecimal discountAmount) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("discountAmount", getEngine().getConverter().asJsDecimal(discountAmount));
            }
        });
    }

    /**
     * The date lives in JS as an object and becomes a java.util.Date through asNativeDate; an
     * unset date returns null.
     */
    public Date getDate() {
        return getEngine().getExecutor().run(new Callable<Date>() {
            public Date call() {
                int _jsType = impl.getType("date");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    V8Object _date = impl.getObject("date");
                    return getEngine().getConverter().asNativeDate(_date);
                }
                return null;
            }
        });
    }

    /**
     * asJsDate builds the JS date object stored under date, the counterpart of asNativeDate in
     * getDate.
     */
    public void setDate(final Date date) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("date", getEngine().getConverter().asJsDate(date));
            }
        });
    }

    public String getImageURL() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("imageURL");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    String _imageURL = impl.getString("imageURL");
                    return _imageURL;
                }
                return null;
            }
        });
    }

    public void setImageURL(final String imageURL) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("imageURL", imageURL);
            }
        });
    }

    public String getUnitOfMeasure() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("unitOfMeasure");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    String _unitOfMeasure = impl.getString("unitOfMeasure");
                    return _unitOfMeasure;
                }
                return null;
            }
        });
    }

    public void setUnitOfMeasure(final String unitOfMeasure) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("unitOfMeasure", unitOfMeasure);
            }
        });
    }

    /**
     * Asks the JS object to copy itself by calling its duplicate function with no arguments, then
     * wraps the returned JS object as a new InvoiceItem through the converter.
     */
    public InvoiceItem duplicate() {
        return getEngine().getExecutor().run(new Callable<InvoiceItem>() {
            public InvoiceItem call() {
                V8Array args = getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                V8Object retVal;
                try {
                    retVal = objectToExecuteOn.executeObjectFunction("duplicate", args);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                return getEngine().getConverter().asNative(retVal, InvoiceItem.class);
            }
        });
    }

    /**
     * Returns whatever the JS discountAmountForDisplay function computes, converted from its JS
     * decimal object to BigDecimal; the Java side does no arithmetic of its own, and an undefined
     * result gives null.
     */
    public BigDecimal discountAmountForDisplay() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            public BigDecimal call() {
                V8Array args = getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                V8Object retVal;
                try {
                    retVal = objectToExecuteOn.executeObjectFunction("discountAmountForDisplay", args);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                return getEngine().getConverter().asNativeDecimal(retVal);
            }
        });
    }

    /**
     * Delegates the comparison to the JS isEqualToItem function; the result is a boxed Boolean so
     * that an undefined JS result can come back as null rather than false.
     */
    public Boolean isEqualToItem(final InvoiceItem other) {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            public Boolean call() {
                // The other item is converted to its JS form with asJs and pushed as the only
                // argument.
                V8Array args = getEngine().createJsArray()
                                              .push(getEngine().getConverter().asJs(other));
                V8Object objectToExecuteOn = impl;
                Boolean retVal;
                try {
                    retVal = objectToExecuteOn.executeBooleanFunction("isEqualToItem", args);
                } catch (V8ResultUndefined e) {
                    return null;
                }
                return retVal;
            }
        });
    }

    /**
     * Calls stringify on the global JSON object with impl as its argument, so the text shows the
     * JS object's properties rather than any Java field values.
     */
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
