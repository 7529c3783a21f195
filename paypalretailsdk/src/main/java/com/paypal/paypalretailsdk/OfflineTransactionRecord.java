/*
 * Wraps a JavaScript OfflineTransactionRecord object and reads its id, amount, validity date and
 * invoice number. It extends Record rather than PayPalRetailObject directly and defines only
 * getters. Each getter runs through getEngine().getExecutor().run against impl and checks the
 * property's JS type before reading it. toString returns JSON.stringify of the wrapped object.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.Date;
import java.util.concurrent.Callable;

public class OfflineTransactionRecord extends Record {
    
    OfflineTransactionRecord(V8Object jsValue){
        super(jsValue);
    }
    
    /**
     * A null or undefined JS value yields null instead of a wrapper.
     */
    static OfflineTransactionRecord nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new OfflineTransactionRecord(jsValue);
    }  
    
    /**
     * Passes null as the argument array to createJsObject, where the other wrappers in this
     * package pass an empty JS array.
     */
    public OfflineTransactionRecord(){
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl = getEngine().createJsObject("OfflineTransactionRecord", null );
            }
        });  
    }
    
public String getId()
{
    return getEngine().getExecutor().run(new Callable<String>() {
        @Override
        public String call() {
            int _jsType = impl.getType("id");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return null;
            }
            final String _id = impl.getString("id");
            return _id;
        }
    });
}


public Integer getAmount()
{
    return getEngine().getExecutor().run(new Callable<Integer>() {
        @Override
        public Integer call() {
            int _jsType = impl.getType("amount");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                // amount is an Integer here, unlike the BigDecimal amount of OfflinePaymentStatus,
                // and a missing amount reads as 0 rather than null.
                return 0;
            }
            final Integer _amount = impl.getInteger("amount");
            return _amount;
        }
    });
}


public Date getValidUntil()
{
    return getEngine().getExecutor().run(new Callable<Date>() {
        @Override
        public Date call() {
            int _jsType = impl.getType("validUntil");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return null;
            }
            // validUntil is read as a JS object and converted by asNativeDate; an undefined or
            // null value gives null.
            final V8Object _validUntil = impl.getObject("validUntil");
            return getEngine().getConverter().asNativeDate(_validUntil);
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


    @Override
    public String toString() {
        return  getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Calls the JS global JSON.stringify on impl and returns the resulting text.
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
           
                V8Array args = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
                
    }
    
}
