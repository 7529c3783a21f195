package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

/**
 * Information about the credit or debit card used for a transaction.
 * 
 * 
 */
public class Card extends PayPalRetailObject {
    
    /**
     * Wraps the given JavaScript object in the subclass named by its "_native"
     * property, or returns null if it is null or undefined.
     */

    static Card nativeInstanceForObject(V8Object jsValue) {
        if (!(jsValue == null || jsValue.isUndefined())) {
            // The JavaScript "_native" property selects the Java subclass to wrap with.
            Object nativeClass = jsValue.get("_native");
            if (nativeClass != null && nativeClass instanceof String) {
                // Only these three exact names pick a subclass. A new subclass needs its own
                // branch here, or it is wrapped as a plain Card.
                if ("MagneticCard".equals(nativeClass)) {
                    return new MagneticCard(jsValue);
                }
                if ("DigitalCard".equals(nativeClass)) {
                    return new DigitalCard(jsValue);
                }
                if ("ManuallyEnteredCard".equals(nativeClass)) {
                    return new ManuallyEnteredCard(jsValue);
                }
                // An unrecognised name falls back to the base Card wrapper.
                return new Card(jsValue);
            } else {
                // A missing or non-string "_native" also gives a plain Card.
                return new Card(jsValue);
            }
        }
        return null;
    }

    /**
     * This wraps an existing JavaScript object without creating a new one. nativeInstanceForObject
     * uses it.
     */
    Card(V8Object jsValue) {
        super(jsValue);
    }

    /**
     *  A Card should be associated with a DigitalCard, MagneticCard or ManuallyEnteredCard
     */
    public Card() {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The JavaScript Card constructor is called with no arguments.
                impl = getEngine().createJsObject("Card", null);
            }
        });
    }

    @Override
     public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // This serializes the JavaScript object through JSON.stringify, so subclass
                // properties appear too.
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Array args = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
     }
    
    /**
     * 
     * @return The payment card form factor.
     */
    public FormFactor getFormFactor() {
        return (FormFactor) getEngine().getExecutor().run(new Callable() {
            @Override
            public FormFactor call() {
                // A missing formFactor maps to FormFactor.fromInt(0).
                int _jsType = impl.getType("formFactor");
                if (_jsType != V8Value.NULL && _jsType != V8Value.UNDEFINED) {
                    int _formFactor = impl.getInteger("formFactor");
                    return FormFactor.fromInt(_formFactor);
                } else {
                    return FormFactor.fromInt(0);
                }
            }
        });
    }

    /**
     * 
     * @return whether the payment card read failed
     */
    public Boolean getFailed() {
        return (Boolean) getEngine().getExecutor().run(new Callable() {
            @Override
            public Boolean call() {
                // A missing or null failed flag reads as false.
                int _jsType = impl.getType("failed");
                if (_jsType != V8Value.NULL && _jsType != V8Value.UNDEFINED) {
                    Boolean _failed = impl.getBoolean("failed");
                    return _failed;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     *  PaymentDevice from which payment card was read.
     * @return Payment device from which payment card was read.
     */
    public PaymentDevice getReader() {
        return (PaymentDevice) getEngine().getExecutor().run(new Callable() {
            @Override
            public PaymentDevice call() {
                int _jsType = impl.getType("reader");
                if (_jsType != V8Value.NULL && _jsType != V8Value.UNDEFINED) {
                    V8Object _reader = impl.getObject("reader");
                    // The reader object is converted through the engine's converter as a
                    // PaymentDevice. A missing reader gives null.
                    return getEngine().getConverter().asNative(_reader, PaymentDevice.class);
                } else {
                    return null;
                }
            }
        });
    }

    /**
     *  the date and time the payment card information is created
     * @return the date and time the payment card information is created
     */
    public String getTimestamp() {
        return (String) getEngine().getExecutor().run(new Callable() {
            @Override
            public String call() {
                // The timestamp is returned as the script's string, not converted to a Date.
                int _jsType = impl.getType("timestamp");
                if (_jsType != V8Value.NULL && _jsType != V8Value.UNDEFINED) {
                    String _timestamp = impl.getString("timestamp");
                    return _timestamp;
                } else {
                    return null;
                }
            }
        });
    }

    /**
     *  the last four digits of the payment card
     * @return the last four digits of the payment card
     */
    public String getLastFourDigits() {
        return (String) getEngine().getExecutor().run(new Callable() {
            @Override
            public String call() {
                int _jsType = impl.getType("lastFourDigits");
                if (_jsType != V8Value.NULL && _jsType != V8Value.UNDEFINED) {
                    String _lastFourDigits = impl.getString("lastFourDigits");
                    return _lastFourDigits;
                } else {
                    return null;
                }
            }
        });
    }

    /**
     *  the first four digits of the payment card
     * @return the first four digits of the payment card
     */
    public String getFirstFourDigits() {
        return (String) getEngine().getExecutor().run(new Callable() {
            @Override
            public String call() {
                int _jsType = impl.getType("firstFourDigits");
                if (_jsType != V8Value.NULL && _jsType != V8Value.UNDEFINED) {
                    String _firstFourDigits = impl.getString("firstFourDigits");
                    return _firstFourDigits;
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * 
     * @return the first six digits of the payment card
     */
    public String getFirstSixDigits() {
        return (String) getEngine().getExecutor().run(new Callable() {
            @Override
            public String call() {
                int _jsType = impl.getType("firstSixDigits");
                if (_jsType != V8Value.NULL && _jsType != V8Value.UNDEFINED) {
                    String _firstSixDigits = impl.getString("firstSixDigits");
                    return _firstSixDigits;
                } else {
                    return null;
                }
            }
        });
    }

    /**
     *  string containing the pan number.
     * @return string containing the pan number
     */
    public String getPanNumber() {
        return (String) getEngine().getExecutor().run(new Callable() {
            @Override
            public String call() {
                // The PAN string is returned as the script holds it. A missing value gives null.
                int _jsType = impl.getType("panNumber");
                if (_jsType != V8Value.NULL && _jsType != V8Value.UNDEFINED) {
                    String _panNumber = impl.getString("panNumber");
                    return _panNumber;
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * 
     * @return the payment card issuer
     */
    public CardIssuer getCardIssuer() {
        return (CardIssuer) getEngine().getExecutor().run(new Callable() {
            @Override
            public CardIssuer call() {
                int _jsType = impl.getType("cardIssuer");
                if (_jsType != V8Value.NULL && _jsType != V8Value.UNDEFINED) {
                    // A code outside 0 to 6 makes CardIssuer.fromInt return null, so this getter
                    // can return null.
                    int _cardIssuer = impl.getInteger("cardIssuer");
                    return CardIssuer.fromInt(_cardIssuer);
                } else {
                    // A missing issuer maps to fromInt(0), which is Unknown.
                    return CardIssuer.fromInt(0);
                }
            }
        });
    }

    /**
     * 
     * @return the cardholder name
     */
    public String getCardholderName() {
        return (String) getEngine().getExecutor().run(new Callable() {
            @Override
            public String call() {
                int _jsType = impl.getType("cardholderName");
                if (_jsType != V8Value.NULL && _jsType != V8Value.UNDEFINED) {
                    String _cardholderName = impl.getString("cardholderName");
                    return _cardholderName;
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * 
     * @return whether the pin is present
     */
    public Boolean getPinPresent() {
        return (Boolean) getEngine().getExecutor().run(new Callable() {
            @Override
            public Boolean call() {
                // A missing or null pinPresent reads as false.
                int _jsType = impl.getType("pinPresent");
                if (_jsType != V8Value.NULL && _jsType != V8Value.UNDEFINED) {
                    Boolean _pinPresent = impl.getBoolean("pinPresent");
                    return _pinPresent;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 
     * @return whether the card is a contactless magstripe card
     */
    public Boolean getIsContactlessMSD() {
        return (Boolean) getEngine().getExecutor().run(new Callable() {
            @Override
            public Boolean call() {
                int _jsType = impl.getType("isContactlessMSD");
                if (_jsType != V8Value.NULL && _jsType != V8Value.UNDEFINED) {
                    Boolean _isContactlessMSD = impl.getBoolean("isContactlessMSD");
                    return _isContactlessMSD;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Check whether or not signature is required
     * @return whether signature is required
     */
    public Boolean getIsSignatureRequired() {
        return (Boolean) getEngine().getExecutor().run(new Callable() {
            @Override
            public Boolean call() {
                int _jsType = impl.getType("isSignatureRequired");
                // A missing flag reads as false, which means no signature is required.
                if (_jsType != V8Value.NULL && _jsType != V8Value.UNDEFINED) {
                    Boolean _isSignatureRequired = impl.getBoolean("isSignatureRequired");
                    return _isSignatureRequired;
                } else {
                    return false;
                }
            }
        });
    }

    /** A utility method to determine if the card is an EMV card
	   * @return whether the card is an EMV card, or null if undefined
	 */
    public Boolean isEmv() {
        return (Boolean) getEngine().getExecutor().run(new Callable() {
            @Override
            public Boolean call() {
                V8Array args = getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                try
                {
                // This calls the script's isEmv. An undefined result is caught below and returned
                // as null, so a caller must not unbox it unchecked.
                Boolean retVal = objectToExecuteOn.executeBooleanFunction("isEmv", args);
                return retVal;
                }
                catch(V8ResultUndefined e)
                {
                    return null;
                }
            }
        });
    }

}
