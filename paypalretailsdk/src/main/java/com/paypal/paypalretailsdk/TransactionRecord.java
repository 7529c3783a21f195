/*
 * Wraps a JavaScript transaction record object that lives in a V8 engine, and returns its fields
 * as typed Java values. Every accessor hands a Callable or Runnable to the engine's executor, so
 * each V8 read or write goes through that executor. String getters return the JS string or null.
 * Nested objects go through the engine converter into native wrappers. The payment method is the
 * only property with a setter, and toString serializes the whole JS object with JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.util.concurrent.Callable;
import com.eclipsesource.v8.V8Value;

public class TransactionRecord extends Record {
    /**
     * Package-private, so wrappers are built only inside this package, normally through
     * nativeInstanceForObject; the V8 object is passed unchanged to Record.
     */
    TransactionRecord(V8Object jsValue) {
        super(jsValue);
    }

    /*
        This function returns instance of current class if it exist in the context of v8 engine
        which can be used for other native functions
    */
    static TransactionRecord nativeInstanceForObject(V8Object jsValue) {
        // A null reference and a JS undefined value both yield no wrapper, so callers get null
        // instead of a record around nothing.
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        // Each call builds a fresh wrapper, so two calls on the same JS object give distinct Java
        // objects that read the same underlying properties.
        return new TransactionRecord(jsValue);
    }

    public String getTransactionNumber() {
        // The read is wrapped in a Callable and handed to the engine executor; the same pattern,
        // differing only in the property key, repeats in each string getter below.
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call()  {
                // Undefined and null make this getter return null without calling getString.
                // Every getter below uses the same check before a typed read.
                int _jsType = impl.getType("transactionNumber");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL){
                    return null;
                }
                String _transactionNumber = impl.getString("transactionNumber");
                return _transactionNumber;
            }
        });
    }

    public String getInvoiceId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call()  {
                int _jsType = impl.getType("invoiceId");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL){
                    return null;
                }
                String _invoiceId = impl.getString("invoiceId");
                return _invoiceId;
            }
        });
    }

    public String getOrderId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call()  {
                int _jsType = impl.getType("orderId");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL){
                    return null;
                }
                String _orderId = impl.getString("orderId");
                return _orderId;
            }
        });
    }

    public InvoicePaymentMethod getPaymentMethod() {
        return getEngine().getExecutor().run(new Callable<InvoicePaymentMethod>() {
            @Override
            public InvoicePaymentMethod call()  {
                // Unlike the string getters, a missing or null paymentMethod is not returned as
                // null but is mapped through code 0, so callers cannot tell an absent value from
                // one stored as 0.
                int _jsType = impl.getType("paymentMethod");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL){
                    return InvoicePaymentMethod.fromInt(0);
                }
                // A stored value of 2, for example, is read as the int 2 and becomes
                // InvoicePaymentMethod.fromInt(2); which constant each code maps to is decided by
                // that enum.
                int _paymentMethod = impl.getInteger("paymentMethod");
                return InvoicePaymentMethod.fromInt(_paymentMethod);
            }
        });
    }

    /**
     * Writes the enum's integer code, the same form getPaymentMethod reads back, so setting a
     * value and then reading it returns fromInt of that code.
     */
    public void setPaymentMethod(final InvoicePaymentMethod value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // value must be non-null, since getValue is called on it inside the task; the int
                // is set as paymentMethod on the JS object.
                impl.add("paymentMethod", value.getValue());
            }
        });
    }

    public String getAuthCode() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call()  {
                int _jsType = impl.getType("authCode");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL){
                    return null;
                }
                String _authCode = impl.getString("authCode");
                return _authCode;
            }
        });
    }

    public String getPaymentAction() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call()  {
                int _jsType = impl.getType("paymentAction");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL){
                    return null;
                }
                String _paymentAction = impl.getString("paymentAction");
                return _paymentAction;
            }
        });
    }

    public String getTransactionHandle() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call()  {
                int _jsType = impl.getType("transactionHandle");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL){
                    return null;
                }
                String _transactionHandle = impl.getString("transactionHandle");
                return _transactionHandle;
            }
        });
    }

    public String getResponseCode() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call()  {
                int _jsType = impl.getType("responseCode");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL){
                    return null;
                }
                String _responseCode = impl.getString("responseCode");
                return _responseCode;
            }
        });
    }

    /**
     * Returns null when the key is absent, so callers must check for null before reading card
     * fields from the wrapper.
     */
    public DigitalCardInfo getDigitalCardInfo() {
        return getEngine().getExecutor().run(new Callable<DigitalCardInfo>() {
            @Override
            public DigitalCardInfo call()  {
                int _jsType = impl.getType("digitalCardInfo");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL){
                    return null;
                }
                V8Object _digitalCardInfo = impl.getObject("digitalCardInfo");
                // The nested JS object goes through the engine converter to build the native
                // wrapper. The converter must return a DigitalCardInfo for this key, or a
                // ClassCastException follows.
                return PayPalRetailObject.getEngine().getConverter().asNative(_digitalCardInfo, DigitalCardInfo.class);
            }
        });
    }

    public Payer getPayer() {
        return getEngine().getExecutor().run(new Callable<Payer>() {
            @Override
            public Payer call()  {
                int _jsType = impl.getType("payer");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL){
                    return null;
                }
                // Same null check and converter path as getDigitalCardInfo, here expecting a Payer
                // for the payer key.
                V8Object _payer = impl.getObject("payer");
                return PayPalRetailObject.getEngine().getConverter().asNative(_payer, Payer.class);
            }
        });
    }

    public String getCorrelationId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call()  {
                int _jsType = impl.getType("correlationId");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL){
                    return null;
                }
                String _correlationId = impl.getString("correlationId");
                return _correlationId;
            }
        });
    }

    public ReceiptDestination getReceiptDestination() {
        return getEngine().getExecutor().run(new Callable<ReceiptDestination>() {
            @Override
            public ReceiptDestination call()  {
                int _jsType = impl.getType("receiptDestination");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL){
                    return null;
                }
                V8Object _receiptDestination = impl.getObject("receiptDestination");
                return PayPalRetailObject.getEngine().getConverter().asNative(_receiptDestination, ReceiptDestination.class);
            }
        });
    }

    public String getCaptureId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call()  {
                int _jsType = impl.getType("captureId");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL){
                    return null;
                }
                String _captureId = impl.getString("captureId");
                return _captureId;
            }
        });
    }

    /*
        This function returns JSON of this class in string format
    */
    @Override
    public String toString() {
        // Because of this override, string conversion of a record, as in logging or concatenation,
        // runs JS on the executor instead of printing Object's default form.
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call()  {
                // Looks up the global JSON object in the engine so that stringify can be called on
                // it with impl as its only argument, matching JSON.stringify(impl) in JavaScript.
                V8Object objectToExecuteOn = PayPalRetailObject.getEngine().getJsObject("JSON");
                // push adds impl to a new JS array, which becomes the argument list of the call,
                // so the whole record, nested objects included, is serialized.
                V8Array args = PayPalRetailObject.getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }
}
