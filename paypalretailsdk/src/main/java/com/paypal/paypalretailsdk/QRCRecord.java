/*
 * Exposes a QRC payment record, held as a JavaScript object in the V8 engine, as typed Java
 * properties, with one setter for the payment method. Each accessor hands a Callable or Runnable
 * to the engine's executor. Inside it, the accessor reads or writes one named property on the
 * inherited impl object, so no property value is kept on the Java side. String and Payer getters
 * return null when their property is undefined or null, while enum getters fall back to fromInt(0)
 * in that case. toString serializes impl through the engine's JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.util.concurrent.Callable;
import com.eclipsesource.v8.V8Value;

/**
 * Relies on the impl field and getEngine inherited from Record and adds no fields of its own.
 */
public class QRCRecord extends Record {

    /**
     * Wraps an existing JS object; the constructor is package-private, so only code in this
     * package can create a wrapper this way.
     */
    QRCRecord(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Returns null for a null or undefined JS value instead of wrapping it, so callers can pass an
     * optional JS property straight through.
     */
    static QRCRecord nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new QRCRecord(jsValue);
    }

    /**
     * Transaction number.
     *
     * @return  String
     */
    public String getTransactionNumber() {
        // The read happens inside a Callable given to the engine's executor, and the Callable's
        // return value is what the caller receives.
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // The JS type is checked first, so a missing or null property yields null before
                // getString is ever reached.
                int _jsType = impl.getType("transactionNumber");
                if (_jsType == V8Value.UNDEFINED ||
                        _jsType == V8Value.NULL) {
                    return null;
                }
                String _transactionNumber = impl.getString("transactionNumber");
                return _transactionNumber;
            }
        });
    }

    /**
     * Status of the QRC payment.
     *
     * @return  QRCStatus
     */
    public QRCStatus getQrcStatus() {
        return getEngine().getExecutor().run(new Callable<QRCStatus>() {
            public QRCStatus call() {
                int _jsType = impl.getType("qrcStatus");
                if (_jsType == V8Value.UNDEFINED ||
                        _jsType == V8Value.NULL) {
                    // An absent status reads as fromInt(0), which is draft, so a missing status
                    // looks the same as a real draft; an integer outside 0–11 instead yields null
                    // from fromInt.
                    return QRCStatus.fromInt(0);
                }
                int _qrcStatus = impl.getInteger("qrcStatus");
                return QRCStatus.fromInt(_qrcStatus);
            }
        });
    }

    /**
     * Invoice id for the payment.
     *
     * @return  String
     */
    public String getInvoiceId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("invoiceId");
                if (_jsType == V8Value.UNDEFINED ||
                        _jsType == V8Value.NULL) {
                    return null;
                }
                String _invoiceId = impl.getString("invoiceId");
                return _invoiceId;
            }
        });
    }

    /**
     * Session ID for the transaction.
     *
     * @return  String
     */
    public String getSessionId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("sessionId");
                if (_jsType == V8Value.UNDEFINED ||
                        _jsType == V8Value.NULL) {
                    return null;
                }
                String _sessionId = impl.getString("sessionId");
                return _sessionId;
            }
        });
    }

    /**
     * Payment method used for the transaction.
     *
     * @return  InvoicePaymentMethod
     */
    public InvoicePaymentMethod getPaymentMethod() {
        return getEngine().getExecutor().run(new Callable<InvoicePaymentMethod>() {
            public InvoicePaymentMethod call() {
                int _jsType = impl.getType("paymentMethod");
                if (_jsType == V8Value.UNDEFINED ||
                        _jsType == V8Value.NULL) {
                    // A missing payment method maps to fromInt(0) rather than null, the same
                    // fallback the other enum getters use.
                    return InvoicePaymentMethod.fromInt(0);
                }
                int _paymentMethod = impl.getInteger("paymentMethod");
                return InvoicePaymentMethod.fromInt(_paymentMethod);
            }
        });
    }

    /**
     * Sets the payment method used for the transaction.
     */
    public void setPaymentMethod(final InvoicePaymentMethod value) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Stores the enum's integer code, the form getPaymentMethod reads back with
                // getInteger; value must be non-null because getValue() is called on it.
                impl.add("paymentMethod", value.getValue());
            }
        });
    }

    /**
     * Response code for the transaction.
     *
     * @return  String
     */
    public String getResponseCode() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("responseCode");
                if (_jsType == V8Value.UNDEFINED ||
                        _jsType == V8Value.NULL) {
                    return null;
                }
                String _responseCode = impl.getString("responseCode");
                return _responseCode;
            }
        });
    }

    /**
     * The payer if available.
     *
     * @return  Payer
     */
    public Payer getPayer() {
        return getEngine().getExecutor().run(new Callable<Payer>() {
            public Payer call() {
                int _jsType = impl.getType("payer");
                if (_jsType == V8Value.UNDEFINED ||
                        _jsType == V8Value.NULL) {
                    return null;
                }
                // The nested JS object goes to the engine's converter, which returns a Payer; the
                // check above keeps null or undefined from reaching it.
                V8Object _payer = impl.getObject("payer");
                return PayPalRetailObject.getEngine().getConverter().asNative(_payer, Payer.class);
            }
        });
    }

    /**
     * The correlation id for the transaction.
     *
     * @return  String
     */
    public String getCorrelationId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("correlationId");
                if (_jsType == V8Value.UNDEFINED ||
                        _jsType == V8Value.NULL) {
                    return null;
                }
                String _correlationId = impl.getString("correlationId");
                return _correlationId;
            }
        });
    }

    /**
     * the content type that was used
     *
     * @return  QRCContentType
     */
    public QRCContentType getContentType() {
        return getEngine().getExecutor().run(new Callable<QRCContentType>() {
            public QRCContentType call() {
                int _jsType = impl.getType("contentType");
                if (_jsType == V8Value.UNDEFINED ||
                        _jsType == V8Value.NULL) {
                    // Same fallback as getQrcStatus: a missing contentType becomes fromInt(0)
                    // instead of null.
                    return QRCContentType.fromInt(0);
                }
                int _contentType = impl.getInteger("contentType");
                return QRCContentType.fromInt(_contentType);
            }
        });
    }

    /**
     * the content that was used to create the QRC
     *
     * @return  String
     */
    public String getContent() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("content");
                if (_jsType == V8Value.UNDEFINED ||
                        _jsType == V8Value.NULL) {
                    return null;
                }
                String _content = impl.getString("content");
                return _content;
            }
        });
    }

    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // Calls the engine's global JSON.stringify with impl as its only argument, so the
                // string shows the JS object's properties as the JS side holds them.
                V8Object objectToExecuteOn = PayPalRetailObject.getEngine().getJsObject("JSON");
                V8Array args = PayPalRetailObject.getEngine().createJsArray();
                args.push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }

}
