/*
 * Wraps a JavaScript InvoiceMerchantInfo object held by the SDK's script engine and exposes its
 * properties as Java getters and setters. Every accessor hands its work to the engine's executor
 * and returns what that task produces, so all reads and writes of the underlying object take that
 * one path. String properties are copied across unchanged, while the address is converted between
 * its JavaScript form and an InvoiceAddress by the engine's converter. The JavaScript object lives
 * in the inherited impl field, which one of the two constructors must fill before any accessor can
 * use it.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

/**
 * Merchant information of an invoice.
 */
public class InvoiceMerchantInfo extends PayPalRetailObject {

    /**
     * Wraps an existing JavaScript object instead of creating one; the handle goes to the
     * superclass, and the accessors below reach it through impl.
     */
    InvoiceMerchantInfo(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Maps an absent script value to a Java null. A null reference or a JavaScript undefined
     * yields null, and any other handle is wrapped in a new instance. Being package-private, it is
     * only reachable from SDK code in this package.
     */
    static InvoiceMerchantInfo nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) return null;
        return new InvoiceMerchantInfo(jsValue);
    }

    /**
     * Creates a new merchant info on the Java side, for example when a caller builds an invoice
     * and then fills it in through the setters.
     */
    public InvoiceMerchantInfo() {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The JavaScript object is built inside the executor task, so impl is set only
                // once that task has run. The null second argument passes no constructor arguments
                // to the script class.
                impl = getEngine().createJsObject("InvoiceMerchantInfo", null);
            }
        });
    }

    /**
     * The merchant's email.
     */
    public String getEmail() {
        // Reads the email inside an executor task and returns that task's result; each String
        // getter in this class follows the same steps with its own property name.
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _email = null;
                // Checking the property type first means a missing or JS-null email returns null
                // instead of being handed to getString. For example, when impl has no email
                // property at all, _jsType is UNDEFINED, the branch is skipped, and the caller
                // gets null.
                int _jsType = impl.getType("email");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _email = impl.getString("email");
                }
                return _email;
            }
        });
    }

    /**
     * Writes the value as the email property of the JavaScript object, replacing any earlier
     * value; the other String setters do the same for their own property.
     */
    public void setEmail(final String value) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("email", value);
            }
        });
    }

    /**
     * The merchant's first name.
     */
    public String getFirstName() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _firstName = null;
                int _jsType = impl.getType("firstName");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _firstName = impl.getString("firstName");
                }
                return _firstName;
            }
        });
    }

    public void setFirstName(final String value) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("firstName", value);
            }
        });
    }

    /**
     * The merchant's last name.
     */
    public String getLastName() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _lastName = null;
                int _jsType = impl.getType("lastName");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _lastName = impl.getString("lastName");
                }
                return _lastName;
            }
        });
    }

    public void setLastName(final String value) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("lastName", value);
            }
        });
    }

    /**
     * The merchant's address.
     */
    public InvoiceAddress getAddress() {
        return getEngine().getExecutor().run(new Callable<InvoiceAddress>() {
            @Override
            public InvoiceAddress call() {
                // The address is a nested JavaScript object, not a string, so it takes an extra
                // conversion step that the String getters skip.
                InvoiceAddress _address = null;
                int _jsType = impl.getType("address");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    V8Object _addressraw = null;
                    // getObject returns the raw V8 handle of the nested address; it is only read
                    // after the type check, so an undefined or null address never reaches it.
                    _addressraw = impl.getObject("address");
                    // The converter turns the raw handle into the InvoiceAddress wrapper that the
                    // caller receives.
                    _address = getEngine().getConverter().asNative(_addressraw, InvoiceAddress.class);
                }
                return _address;
            }
        });
    }

    public void setAddress(final InvoiceAddress value) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The InvoiceAddress is converted to its JavaScript form before it is attached, so
                // it is stored in the same shape that getAddress later reads back with getObject.
                impl.add("address", getEngine().getConverter().asJs(value));
            }
        });
    }

    /**
     * The merchant's business name.
     */
    public String getBusinessName() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _businessName = null;
                int _jsType = impl.getType("businessName");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _businessName = impl.getString("businessName");
                }
                return _businessName;
            }
        });
    }

    public void setBusinessName(final String value) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("businessName", value);
            }
        });
    }

    /**
     * The merchant's phone number.
     */
    public String getPhone() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _phone = null;
                int _jsType = impl.getType("phone");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _phone = impl.getString("phone");
                }
                return _phone;
            }
        });
    }

    public void setPhone(final String value) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("phone", value);
            }
        });
    }

    /**
     * The merchant's fax number.
     */
    public String getFax() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _fax = null;
                int _jsType = impl.getType("fax");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _fax = impl.getString("fax");
                }
                return _fax;
            }
        });
    }

    public void setFax(final String value) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("fax", value);
            }
        });
    }

    /**
     * The merchant's website.
     */
    public String getWebsite() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _website = null;
                int _jsType = impl.getType("website");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _website = impl.getString("website");
                }
                return _website;
            }
        });
    }

    public void setWebsite(final String value) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("website", value);
            }
        });
    }

    /**
     * The merchant's tax id.
     */
    public String getTaxId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _taxId = null;
                int _jsType = impl.getType("taxId");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _taxId = impl.getString("taxId");
                }
                return _taxId;
            }
        });
    }

    public void setTaxId(final String value) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("taxId", value);
            }
        });
    }

    /**
     * The label for the additional info field.
     */
    public String getAdditionalInfoLabel() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _additionalInfoLabel = null;
                int _jsType = impl.getType("additionalInfoLabel");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    // The label is held in its own property; reading or writing it leaves
                    // additionalInfo untouched.
                    _additionalInfoLabel = impl.getString("additionalInfoLabel");
                }
                return _additionalInfoLabel;
            }
        });
    }

    public void setAdditionalInfoLabel(final String value) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Sets only the label text; the value it labels is stored separately by
                // setAdditionalInfo.
                impl.add("additionalInfoLabel", value);
            }
        });
    }

    /**
     * Additional info.
     * 
     * <p>Its label is set with {@link #setAdditionalInfoLabel(String)}.
     */
    public String getAdditionalInfo() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _additionalInfo = null;
                int _jsType = impl.getType("additionalInfo");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _additionalInfo = impl.getString("additionalInfo");
                }
                return _additionalInfo;
            }
        });
    }

    public void setAdditionalInfo(final String value) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Stored as a plain string alongside its label; nothing here ties the two together
                // or requires both to be set.
                impl.add("additionalInfo", value);
            }
        });
    }

    /**
     * Returns this invoice merchant info as a JSON string.
     */
    @Override
    public String toString() {
        // Serializes by calling the script engine's JSON.stringify on impl, so the text reflects
        // the JavaScript object's current properties, including any written through the setters
        // above.
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                // A one-element argument array carries impl as the value for stringify to
                // serialize.
                V8Array args = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }

}
