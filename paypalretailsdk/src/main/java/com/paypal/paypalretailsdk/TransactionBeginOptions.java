/*
 * Wraps a JavaScript object living in a V8 engine and exposes its option properties as typed Java
 * getters and setters, plus three tag functions and a JSON dump. Each accessor hands its work to
 * getEngine().getExecutor(), which runs a Runnable or returns a Callable's result, and inside it
 * reads or writes the inherited impl object. Reads first check the property's V8 type and fall
 * back to a default when it is undefined or null: false for booleans, fromInt(0) for the enum
 * types, and null for strings, lists and cards. Writes turn Java values into V8 ones (unboxed
 * booleans, enum integer codes, converted arrays and objects) before calling impl.add.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.eclipsesource.v8.V8Value;
import com.paypal.manticore.IManticoreTypeConverter;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Java view of a JavaScript options object; it holds no Java-side fields of its own, so every
 * property value is read from, and written to, the object held in the inherited impl.
 */
public class TransactionBeginOptions extends PayPalRetailObject {
    /**
     * Wraps a JS object that already exists, such as one handed back from script code, instead of
     * building a new one.
     */
    TransactionBeginOptions(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Returns null rather than a wrapper when the JS value is missing or undefined, so callers
     * receive no object around an empty value.
     */
    static TransactionBeginOptions nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) return null;
        return new TransactionBeginOptions(jsValue);
    }

    /**
     * Builds a new JS object by calling the script's TransactionBeginOptions constructor through
     * the engine's executor, then stores it in impl.
     */
    public TransactionBeginOptions() {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Empty argument list: the JS constructor receives no arguments here, and each
                // option is set afterwards through the setters.
                V8Array args = getEngine().createJsArray();
                impl = getEngine().createJsObject("TransactionBeginOptions", args);
            }
        });
    }

    /**
     * Reads a boolean property on the executor; when the property is not set, the caller gets
     * false rather than null.
     */
    public Boolean getShowPromptInCardReader() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Undefined and null both read as false, so a property that was never set looks
                // the same as one set to false.
                if (impl.getType("showPromptInCardReader") == V8Value.UNDEFINED || impl.getType("showPromptInCardReader") == V8Value.NULL)
                    return false;
                Boolean _showPromptInCardReader = impl.getBoolean("showPromptInCardReader");
                return _showPromptInCardReader;

            }
        });
    }

    /**
     * The value is unboxed with booleanValue(), so it must not be null; the JS property always
     * ends up as a primitive boolean.
     */
    public void setShowPromptInCardReader(Boolean value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("showPromptInCardReader", value.booleanValue());
            }
        });
    }

    public Boolean getShowPromptInApp() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (impl.getType("showPromptInApp") == V8Value.UNDEFINED || impl.getType("showPromptInApp") == V8Value.NULL)
                    return false;
                Boolean _showPromptInApp = impl.getBoolean("showPromptInApp");
                return _showPromptInApp;

            }
        });
    }

    public void setShowPromptInApp(Boolean value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("showPromptInApp", value.booleanValue());
            }
        });
    }

    /**
     * Returns null, not an empty list, when the property is unset; otherwise every element of the
     * JS array is mapped to a FormFactor.
     */
    public List<FormFactor> getPreferredFormFactors() {
        return getEngine().getExecutor().run(new Callable<List<FormFactor>>() {
            @Override
            public List<FormFactor> call() {
                if (impl.getType("preferredFormFactors") == V8Value.UNDEFINED || impl.getType("preferredFormFactors") == V8Value.NULL)
                    return null;
                V8Array _preferredFormFactors = impl.getArray("preferredFormFactors");
                return getEngine().getConverter().toNativeArray(_preferredFormFactors, new IManticoreTypeConverter.NativeElementConverter<FormFactor>() {
                    @Override
                    public FormFactor convert(Object jsValue) {
                        // Each JS element must be an Integer for this cast, and FormFactor.fromInt
                        // turns that number back into its enum constant.
                        return FormFactor.fromInt((Integer) jsValue);
                    }
                });
            }
        });
    }

    public void setPreferredFormFactors(List<FormFactor> value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Writes each FormFactor as its integer getValue(), which is the same form the
                // getter casts and decodes, so a list written here reads back through
                // FormFactor.fromInt.
                impl.add("preferredFormFactors", getEngine().getConverter().toJsArray(value, new IManticoreTypeConverter.JsElementConverter<FormFactor>() {
                    @Override
                    public void push(V8Array dest, FormFactor nativeValue) {
                        dest.push(nativeValue.getValue());
                    }
                }));
            }
        });
    }

    public Boolean getTippingOnReaderEnabled() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (impl.getType("tippingOnReaderEnabled") == V8Value.UNDEFINED || impl.getType("tippingOnReaderEnabled") == V8Value.NULL)
                    return false;
                Boolean _tippingOnReaderEnabled = impl.getBoolean("tippingOnReaderEnabled");
                return _tippingOnReaderEnabled;

            }
        });
    }

    public void setTippingOnReaderEnabled(Boolean value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("tippingOnReaderEnabled", value.booleanValue());
            }
        });
    }

    public Boolean getQuickChipEnabled() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (impl.getType("quickChipEnabled") == V8Value.UNDEFINED || impl.getType("quickChipEnabled") == V8Value.NULL)
                    return false;
                Boolean _quickChipEnabled = impl.getBoolean("quickChipEnabled");
                return _quickChipEnabled;

            }
        });
    }

    public void setQuickChipEnabled(Boolean value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("quickChipEnabled", value.booleanValue());
            }
        });
    }

    /**
     * Payment type is stored in JS as an integer code and decoded with
     * TransactionBeginOptionsPaymentTypes.fromInt.
     */
    public TransactionBeginOptionsPaymentTypes getPaymentType() {
        return getEngine().getExecutor().run(new Callable<TransactionBeginOptionsPaymentTypes>() {
            @Override
            public TransactionBeginOptionsPaymentTypes call() {
                // When unset, this calls fromInt(0); that enum has no case for 0, so the getter
                // returns null. An unknown stored code, say 5, also gives null.
                if (impl.getType("paymentType") == V8Value.UNDEFINED || impl.getType("paymentType") == V8Value.NULL)
                    return TransactionBeginOptionsPaymentTypes.fromInt(0);

                int _paymentType = impl.getInteger("paymentType");
                return TransactionBeginOptionsPaymentTypes.fromInt(_paymentType);
            }
        });
    }

    public void setPaymentType(TransactionBeginOptionsPaymentTypes value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Stores the enum's integer code, so value must not be null.
                impl.add("paymentType", value.getValue());
            }
        });
    }

    /**
     * Unset gives null; otherwise the engine's converter turns the JS object into a Card.
     */
    public Card getManualCard() {
        return getEngine().getExecutor().run(new Callable<Card>() {
            @Override
            public Card call() {
                if (impl.getType("manualCard") == V8Value.UNDEFINED || impl.getType("manualCard") == V8Value.NULL)
                    return null;
                V8Object _manualCard = impl.getObject("manualCard");
                return getEngine().getConverter().asNative(_manualCard, Card.class);

            }
        });
    }

    public void setManualCard(Card value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The converter's asJs turns the Java card into its JS form before it is stored.
                impl.add("manualCard", getEngine().getConverter().asJs(value));
            }
        });
    }

    /**
     * Works like getManualCard, with the converter producing a DigitalCard.
     */
    public DigitalCard getDigitalCard() {
        return getEngine().getExecutor().run(new Callable<DigitalCard>() {
            @Override
            public DigitalCard call() {
                if (impl.getType("digitalCard") == V8Value.UNDEFINED || impl.getType("digitalCard") == V8Value.NULL)
                    return null;
                V8Object _digitalCard = impl.getObject("digitalCard");
                return getEngine().getConverter().asNative(_digitalCard, DigitalCard.class);

            }
        });
    }

    public void setDigitalCard(DigitalCard value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("digitalCard", getEngine().getConverter().asJs(value));
            }
        });
    }

    public Boolean getAmountBasedTipping() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (impl.getType("amountBasedTipping") == V8Value.UNDEFINED || impl.getType("amountBasedTipping") == V8Value.NULL)
                    return false;
                Boolean _amountBasedTipping = impl.getBoolean("amountBasedTipping");
                return _amountBasedTipping;

            }
        });
    }

    public void setAmountBasedTipping(Boolean value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("amountBasedTipping", value.booleanValue());
            }
        });
    }

    public Boolean getIsAuthCapture() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (impl.getType("isAuthCapture") == V8Value.UNDEFINED || impl.getType("isAuthCapture") == V8Value.NULL)
                    return false;
                Boolean _isAuthCapture = impl.getBoolean("isAuthCapture");
                return _isAuthCapture;

            }
        });
    }

    public void setIsAuthCapture(Boolean value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("isAuthCapture", value.booleanValue());
            }
        });
    }

    /**
     * Unset reads as fromInt(0), which is Braintree, because that enum maps 0 to its only
     * constant.
     */
    public TransactionBeginOptionsVaultProvider getVaultProvider() {
        return getEngine().getExecutor().run(new Callable<TransactionBeginOptionsVaultProvider>() {
            @Override
            public TransactionBeginOptionsVaultProvider call() {
                if (impl.getType("vaultProvider") == V8Value.UNDEFINED || impl.getType("vaultProvider") == V8Value.NULL)
                    return TransactionBeginOptionsVaultProvider.fromInt(0);

                int _vaultProvider = impl.getInteger("vaultProvider");
                return TransactionBeginOptionsVaultProvider.fromInt(_vaultProvider);
            }
        });
    }

    public void setVaultProvider(TransactionBeginOptionsVaultProvider value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("vaultProvider", value.getValue());
            }
        });
    }

    /**
     * String properties read as null when undefined or null in JS.
     */
    public String getPaypalOrderId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                if (impl.getType("paypalOrderId") == V8Value.UNDEFINED || impl.getType("paypalOrderId") == V8Value.NULL)
                    return null;
                String _paypalOrderId = impl.getString("paypalOrderId");
                return _paypalOrderId;

            }
        });
    }

    /**
     * The string is stored as given, with no conversion.
     */
    public void setPaypalOrderId(String value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("paypalOrderId", value);
            }
        });
    }

    /**
     * Unset reads as fromInt(0), which is PayOnly; a stored code outside 0 to 2 reads as null.
     */
    public TransactionBeginOptionsVaultType getVaultType() {
        return getEngine().getExecutor().run(new Callable<TransactionBeginOptionsVaultType>() {
            @Override
            public TransactionBeginOptionsVaultType call() {
                if (impl.getType("vaultType") == V8Value.UNDEFINED || impl.getType("vaultType") == V8Value.NULL)
                    return TransactionBeginOptionsVaultType.fromInt(0);

                int _vaultType = impl.getInteger("vaultType");
                return TransactionBeginOptionsVaultType.fromInt(_vaultType);
            }
        });
    }

    public void setVaultType(TransactionBeginOptionsVaultType value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("vaultType", value.getValue());
            }
        });
    }

    public String getVaultCustomerId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                if (impl.getType("vaultCustomerId") == V8Value.UNDEFINED || impl.getType("vaultCustomerId") == V8Value.NULL)
                    return null;
                String _vaultCustomerId = impl.getString("vaultCustomerId");
                return _vaultCustomerId;

            }
        });
    }

    public void setVaultCustomerId(String value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("vaultCustomerId", value);
            }
        });
    }

    /**
     * Reads the plain tag property; getAllTags, addTag and removeTag call JS functions on the same
     * object instead.
     */
    public String getTag() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                if (impl.getType("tag") == V8Value.UNDEFINED || impl.getType("tag") == V8Value.NULL)
                    return null;
                String _tag = impl.getString("tag");
                return _tag;

            }
        });
    }

    public void setTag(String value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("tag", value);
            }
        });
    }

    /**
     * The provider is handled here as a raw string, not through
     * TransactionBeginOptionsQRCProvider.
     */
    public String getQrcProvider() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                if (impl.getType("qrcProvider") == V8Value.UNDEFINED || impl.getType("qrcProvider") == V8Value.NULL)
                    return null;
                String _qrcProvider = impl.getString("qrcProvider");
                return _qrcProvider;

            }
        });
    }

    public void setQrcProvider(String value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("qrcProvider", value);
            }
        });
    }

    public Boolean getQrcPromptEnabled() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (impl.getType("qrcPromptEnabled") == V8Value.UNDEFINED || impl.getType("qrcPromptEnabled") == V8Value.NULL)
                    return false;
                Boolean _qrcPromptEnabled = impl.getBoolean("qrcPromptEnabled");
                return _qrcPromptEnabled;

            }
        });
    }

    public void setQrcPromptEnabled(Boolean value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("qrcPromptEnabled", value.booleanValue());
            }
        });
    }

    public Boolean getSignatureOnCardReader() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (impl.getType("signatureOnCardReader") == V8Value.UNDEFINED || impl.getType("signatureOnCardReader") == V8Value.NULL)
                    return false;
                Boolean _signatureOnCardReader = impl.getBoolean("signatureOnCardReader");
                return _signatureOnCardReader;

            }
        });
    }

    public void setSignatureOnCardReader(Boolean value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("signatureOnCardReader", value.booleanValue());
            }
        });
    }

    /**
     * Calls the JS getAllTags function with no arguments and returns its string result.
     */
    public String getAllTags() {

        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Uses the engine's shared empty array, where addTag and removeTag build a new
                // array holding their one argument.
                V8Array args = getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                try {
                    String retVal = objectToExecuteOn.executeStringFunction("getAllTags", args);
                    return retVal;
                } catch (V8ResultUndefined e) {
                    return null;
                }
            }
        });
    }

    /**
     * Passes newTag as the only argument to the JS addTag function; nothing is returned to Java.
     */
    public void addTag(String newTag) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                V8Array args = getEngine().createJsArray().push(newTag);
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("addTag", args);
            }

        });

    }

    /**
     * Passes removeTag as the only argument to the JS removeTag function.
     */
    public void removeTag(String removeTag) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                V8Array args = getEngine().createJsArray().push(removeTag);
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("removeTag", args);
            }

        });

    }

    /**
     * Serializes the whole JS object with JSON.stringify, so the text shows the script-side
     * properties rather than a Java field list.
     */
    @Override
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {

                // Looks up the global JSON object through the engine and passes impl as the single
                // argument to its stringify function.
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Array args = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;

            }
        });
    }

}
