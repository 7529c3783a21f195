/*
 * Gives read-only Java access to a JavaScript InvoiceMetaData object: the class declares getters
 * but no setters, so the creator, canceller, updater and sender names, the matching dates and the
 * payer view URL cannot be changed from Java through this class. Each getter runs as a task on the
 * engine's executor against the inherited impl handle. A property that is undefined or JS null
 * yields null; otherwise a string is read directly, while a date arrives as a JavaScript object
 * and is passed to the converter's asNativeDate. toString serializes the whole object with
 * JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * @brief An invoice's meta data.
 */
public class InvoiceMetaData extends PayPalRetailObject {

    /**
     * Wraps an existing JavaScript handle, which is how nativeInstanceForObject builds its
     * instances.
     */
    InvoiceMetaData(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Returns null for a null reference or a JavaScript undefined, and otherwise wraps the handle,
     * so callers can test the result for null instead of checking the script value.
     */
    static InvoiceMetaData nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) return null;
        return new InvoiceMetaData(jsValue);
    }

    /**
     * Builds a new JavaScript InvoiceMetaData on the executor; impl is assigned only when that
     * task runs.
     */
    public InvoiceMetaData() {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl = getEngine().createJsObject("InvoiceMetaData", null);
            }
        });
    }

    /**
     * When the invoice was created.
     */
    public Date getCreatedDate() {
        return getEngine().getExecutor().run(new Callable<Date>() {
            @Override
            public Date call() {
                // Starts as null, so a createdDate that is undefined or JS null comes back as null
                // instead of a default date.
                Date _createdDate = null;
                int _jsType = impl.getType("createdDate");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    V8Object _createdDateraw = null;
                    // Dates are JavaScript objects rather than strings, so the raw handle is taken
                    // with getObject before conversion.
                    _createdDateraw = impl.getObject("createdDate");
                    // asNativeDate turns the script date into a java.util.Date; the other date
                    // getters below use the same two-step read with their own property name.
                    _createdDate = getEngine().getConverter().asNativeDate(_createdDateraw);
                }
                return _createdDate;
            }
        });
    }

    /**
     * Who created the invoice.
     */
    public String getCreatedBy() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _createdBy = null;
                int _jsType = impl.getType("createdBy");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    // Read as a plain string with no conversion; null when createdBy is undefined
                    // or JS null.
                    _createdBy = impl.getString("createdBy");
                }
                return _createdBy;
            }
        });
    }

    /**
     * When the invoice was cancelled.
     */
    public Date getCancelledDate() {
        return getEngine().getExecutor().run(new Callable<Date>() {
            @Override
            public Date call() {
                Date _cancelledDate = null;
                int _jsType = impl.getType("cancelledDate");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    V8Object _cancelledDateraw = null;
                    _cancelledDateraw = impl.getObject("cancelledDate");
                    // Same conversion as the created date, applied to cancelledDate.
                    _cancelledDate = getEngine().getConverter().asNativeDate(_cancelledDateraw);
                }
                return _cancelledDate;
            }
        });
    }

    /**
     * Who cancelled the invoice.
     */
    public String getCancelledBy() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _cancelledBy = null;
                int _jsType = impl.getType("cancelledBy");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _cancelledBy = impl.getString("cancelledBy");
                }
                return _cancelledBy;
            }
        });
    }

    /**
     * When the invoice was last updated.
     */
    public Date getLastUpdatedDate() {
        return getEngine().getExecutor().run(new Callable<Date>() {
            @Override
            public Date call() {
                Date _lastUpdatedDate = null;
                int _jsType = impl.getType("lastUpdatedDate");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    V8Object _lastUpdatedDateraw = null;
                    _lastUpdatedDateraw = impl.getObject("lastUpdatedDate");
                    // Same conversion as the created date, applied to lastUpdatedDate.
                    _lastUpdatedDate = getEngine().getConverter().asNativeDate(_lastUpdatedDateraw);
                }
                return _lastUpdatedDate;
            }
        });
    }

    /**
     * Who last updated the invoice.
     */
    public String getLastUpdatedBy() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _lastUpdatedBy = null;
                int _jsType = impl.getType("lastUpdatedBy");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _lastUpdatedBy = impl.getString("lastUpdatedBy");
                }
                return _lastUpdatedBy;
            }
        });
    }

    /**
     * When the invoice was first sent.
     */
    public Date getFirstSentDate() {
        return getEngine().getExecutor().run(new Callable<Date>() {
            @Override
            public Date call() {
                Date _firstSentDate = null;
                int _jsType = impl.getType("firstSentDate");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    V8Object _firstSentDateraw = null;
                    _firstSentDateraw = impl.getObject("firstSentDate");
                    // Same conversion as the created date, applied to firstSentDate.
                    _firstSentDate = getEngine().getConverter().asNativeDate(_firstSentDateraw);
                }
                return _firstSentDate;
            }
        });
    }

    /**
     * When the invoice was last sent.
     */
    public Date getLastSentDate() {
        return getEngine().getExecutor().run(new Callable<Date>() {
            @Override
            public Date call() {
                Date _lastSentDate = null;
                int _jsType = impl.getType("lastSentDate");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    V8Object _lastSentDateraw = null;
                    _lastSentDateraw = impl.getObject("lastSentDate");
                    // Same conversion as the created date, applied to lastSentDate.
                    _lastSentDate = getEngine().getConverter().asNativeDate(_lastSentDateraw);
                }
                return _lastSentDate;
            }
        });
    }

    /**
     * Who last sent the invoice.
     */
    public String getLastSentBy() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _lastSentBy = null;
                int _jsType = impl.getType("lastSentBy");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _lastSentBy = impl.getString("lastSentBy");
                }
                return _lastSentBy;
            }
        });
    }

    /**
     * URL of the payer's view of the invoice.
     */
    public String getPayerViewURL() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _payerViewURL = null;
                int _jsType = impl.getType("payerViewURL");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    // The URL is returned as a plain string; it is not parsed or checked here.
                    _payerViewURL = impl.getString("payerViewURL");
                }
                return _payerViewURL;
            }
        });
    }

    /**
     * Returns this invoice meta data as a JSON string.
     */
    @Override
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                // impl is pushed as the single argument for stringify.
                V8Array args = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                // Releases the argument array and the JSON handle to free their native V8
                // references; this is safe only after executeStringFunction, because retVal is by
                // then an ordinary Java string that no longer depends on them.
                args.release();
                objectToExecuteOn.release();
                return retVal;
            }
        });
    }
}
