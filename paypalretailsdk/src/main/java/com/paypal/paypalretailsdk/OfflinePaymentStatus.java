/*
 * Exposes the fields of a JavaScript OfflinePaymentStatus object as read-only Java properties:
 * identifiers, amount, dates, retry and error counters, decline flag, state, location, payment
 * type, card and invoice. Only getters are defined, so Java code can read these values but not
 * change them. Every getter runs through getEngine().getExecutor().run and checks the JS type of
 * its property first. When the property is undefined or null, it returns a fixed fallback: null
 * for strings, dates, decimals, lists and objects; 0 for the integer counters; false for the
 * decline flag; and the fromInt(0) result for the two enum properties. Dates, decimals and nested
 * objects are converted by the engine converter, while enum properties are read as integers and
 * mapped with fromInt.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.paypal.manticore.IManticoreTypeConverter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class OfflinePaymentStatus extends PayPalRetailObject {
    
    OfflinePaymentStatus(V8Object jsValue){
        super(jsValue);
    }
    
    /**
     * A null or undefined JS value yields null, so absent statuses stay null on the Java side.
     */
    static OfflinePaymentStatus nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new OfflinePaymentStatus(jsValue);
    }  
    
    /**
     * Creates a new JS OfflinePaymentStatus with an empty argument array and stores it in impl.
     */
    public OfflinePaymentStatus(){
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                V8Array args = getEngine().createJsArray();
                impl = getEngine().createJsObject("OfflinePaymentStatus", args );
                
            }
        });  
    }
    
public String getId()
{
    return getEngine().getExecutor().run(new Callable<String>() {
        @Override
        public String call() {
            // Reading the type before getString keeps a missing id from being read as a string;
            // the same guard comes before every read below.
            int _jsType = impl.getType("id");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return null;
            }
            final String _id = impl.getString("id");
            return _id;
        }
    });
}


public Date getCreateTime()
{
    return getEngine().getExecutor().run(new Callable<Date>() {
        @Override
        public Date call() {
            int _jsType = impl.getType("createTime");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return null;
            }
            // createTime is held as a JS object, not a primitive, so it is fetched with getObject
            // and converted to a java.util.Date by asNativeDate.
            final V8Object _createTime = impl.getObject("createTime");
            return getEngine().getConverter().asNativeDate(_createTime);
        }
    });
}


public BigDecimal getAmount()
{
    return getEngine().getExecutor().run(new Callable<BigDecimal>() {
        @Override
        public BigDecimal call() {
            int _jsType = impl.getType("amount");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return null;
            }
            final V8Object _amount = impl.getObject("amount");
            // The amount arrives as a JS object, and asNativeDecimal turns it into a BigDecimal,
            // the same route OfflinePaymentInfo uses for its total.
            return getEngine().getConverter().asNativeDecimal(_amount);
        }
    });
}


public List<CardIssuer> getCardIssuer()
{
    return getEngine().getExecutor().run(new Callable<List<CardIssuer>>() {
        @Override
        public List<CardIssuer> call() {
            int _jsType = impl.getType("cardIssuer");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return null;
            }
            final V8Array _cardIssuer = impl.getArray("cardIssuer");
            // Each array element is cast to Integer and mapped with CardIssuer.fromInt, so the JS
            // side must store issuers as integers; any other element type throws a
            // ClassCastException during the conversion.
            return getEngine().getConverter().toNativeArray(_cardIssuer, 
                new IManticoreTypeConverter.NativeElementConverter<CardIssuer>() {
                    @Override
                    public CardIssuer convert(Object jsValue) {
                        return CardIssuer.fromInt((Integer) jsValue);
                    }
                });
        }
    });
}


public Integer getRetry()
{
    return getEngine().getExecutor().run(new Callable<Integer>() {
        @Override
        public Integer call() {
            int _jsType = impl.getType("retry");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                // A missing retry count reads as 0 rather than null, so callers cannot tell an
                // absent value from an explicit zero; replay and errNo follow the same rule.
                return 0;
            }
            final Integer _retry = impl.getInteger("retry");
            return _retry;
        }
    });
}


public Integer getReplay()
{
    return getEngine().getExecutor().run(new Callable<Integer>() {
        @Override
        public Integer call() {
            int _jsType = impl.getType("replay");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return 0;
            }
            final Integer _replay = impl.getInteger("replay");
            return _replay;
        }
    });
}


public Integer getErrNo()
{
    return getEngine().getExecutor().run(new Callable<Integer>() {
        @Override
        public Integer call() {
            int _jsType = impl.getType("errNo");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return 0;
            }
            final Integer _errNo = impl.getInteger("errNo");
            return _errNo;
        }
    });
}


public String getErrMessage()
{
    return getEngine().getExecutor().run(new Callable<String>() {
        @Override
        public String call() {
            int _jsType = impl.getType("errMessage");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return null;
            }
            final String _errMessage = impl.getString("errMessage");
            return _errMessage;
        }
    });
}


public Boolean getIsDeclined()
{
    return getEngine().getExecutor().run(new Callable<Boolean>() {
        @Override
        public Boolean call() {
            int _jsType = impl.getType("isDeclined");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                // A missing isDeclined flag likewise reads as false rather than null.
                return false;
            }
            final Boolean _isDeclined = impl.getBoolean("isDeclined");
            return _isDeclined;
        }
    });
}


public Date getExpiry()
{
    return getEngine().getExecutor().run(new Callable<Date>() {
        @Override
        public Date call() {
            int _jsType = impl.getType("expiry");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return null;
            }
            // expiry follows the same object-to-Date conversion as createTime.
            final V8Object _expiry = impl.getObject("expiry");
            return getEngine().getConverter().asNativeDate(_expiry);
        }
    });
}


public OfflineTransactionState getState()
{
    return getEngine().getExecutor().run(new Callable<OfflineTransactionState>() {
        @Override
        public OfflineTransactionState call() {
            int _jsType = impl.getType("state");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                // A missing state falls back to fromInt(0), which is Deleted. For example, a
                // status whose state was never set reports Deleted, while a stored value of 4 maps
                // to Declined.
                return OfflineTransactionState.fromInt(0);
            }
            // An integer outside 0 to 4 makes fromInt return null, so this getter can return null
            // even when the property is present.
            final int _state = impl.getInteger("state");
            return OfflineTransactionState.fromInt(_state);
        }
    });
}


public String getInvoiceNumber()
{
    return getEngine().getExecutor().run(new Callable<String>() {
        @Override
        public String call() {
            int _jsType = impl.getType("invoiceNumber");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return null;
            }
            final String _invoiceNumber = impl.getString("invoiceNumber");
            return _invoiceNumber;
        }
    });
}


public String getInvoiceId()
{
    return getEngine().getExecutor().run(new Callable<String>() {
        @Override
        public String call() {
            int _jsType = impl.getType("invoiceId");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return null;
            }
            final String _invoiceId = impl.getString("invoiceId");
            return _invoiceId;
        }
    });
}


public String getTransactionNumber()
{
    return getEngine().getExecutor().run(new Callable<String>() {
        @Override
        public String call() {
            int _jsType = impl.getType("transactionNumber");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return null;
            }
            final String _transactionNumber = impl.getString("transactionNumber");
            return _transactionNumber;
        }
    });
}


public String getLatitude()
{
    return getEngine().getExecutor().run(new Callable<String>() {
        @Override
        public String call() {
            int _jsType = impl.getType("latitude");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return null;
            }
            // Latitude and longitude are kept as strings and returned unparsed; no numeric
            // conversion happens here.
            final String _latitude = impl.getString("latitude");
            return _latitude;
        }
    });
}


public String getLongitude()
{
    return getEngine().getExecutor().run(new Callable<String>() {
        @Override
        public String call() {
            int _jsType = impl.getType("longitude");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return null;
            }
            final String _longitude = impl.getString("longitude");
            return _longitude;
        }
    });
}


public TransactionBeginOptionsPaymentTypes getPaymentType()
{
    return getEngine().getExecutor().run(new Callable<TransactionBeginOptionsPaymentTypes>() {
        @Override
        public TransactionBeginOptionsPaymentTypes call() {
            int _jsType = impl.getType("paymentType");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                // As with getState, a missing payment type is mapped from 0 rather than returned
                // as null.
                return TransactionBeginOptionsPaymentTypes.fromInt(0);
            }
            final int _paymentType = impl.getInteger("paymentType");
            return TransactionBeginOptionsPaymentTypes.fromInt(_paymentType);
        }
    });
}


public Card getCard()
{
    return getEngine().getExecutor().run(new Callable<Card>() {
        @Override
        public Card call() {
            int _jsType = impl.getType("card");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return null;
            }
            final V8Object _card = impl.getObject("card");
            // The nested card object is wrapped as a Card through asNative; getInvoice below wraps
            // its object as a RetailInvoice in the same way.
            return getEngine().getConverter().asNative(_card, Card.class);
        }
    });
}


public RetailInvoice getInvoice()
{
    return getEngine().getExecutor().run(new Callable<RetailInvoice>() {
        @Override
        public RetailInvoice call() {
            int _jsType = impl.getType("invoice");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return null;
            }
            final V8Object _invoice = impl.getObject("invoice");
            return getEngine().getConverter().asNative(_invoice, RetailInvoice.class);
        }
    });
}


    @Override
    public String toString() {
        return  getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Serializes the wrapped object with the JS global JSON.stringify, so nested
                // values appear in the form they have on the JS side.
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
           
                V8Array args = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
                
    }
    
}
