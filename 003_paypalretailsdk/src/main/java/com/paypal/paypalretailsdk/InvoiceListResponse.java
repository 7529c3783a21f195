package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.paypal.manticore.IManticoreTypeConverter;

import java.util.List;

/**
 * One page of invoice list results, as held by a JS InvoiceListResponse object.
 */
@SuppressWarnings("unused")
public class InvoiceListResponse extends PayPalRetailObject {

    InvoiceListResponse(V8Object jsValue) {
        super(jsValue);
    }

    static InvoiceListResponse nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new InvoiceListResponse(jsValue);
    }

    /**
     * Creates a new backing JS object through the engine executor rather than wrapping one passed
     * in.
     */
    public InvoiceListResponse() {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                InvoiceListResponse.this.impl = getEngine().createJsObject("InvoiceListResponse", null);
            }
        });
    }

    /**
     * Returns null, not an empty list, when invoices is unset. Callers iterating the result must
     * check for null.
     */
    public List<Invoice> getInvoices() {
        return getEngine().getExecutor().run(new java.util.concurrent.Callable<List<Invoice>>() {
            public List<Invoice> call() {
                // 99 and 0 mark an undefined or null property
                int _jsType = InvoiceListResponse.this.impl.getType("invoices");
                if (_jsType != 99 && _jsType != 0) {
                    V8Array _invoices = InvoiceListResponse.this.impl.getArray("invoices");
                    // Each JS array element is wrapped as an Invoice by the converter.
                    return getEngine().getConverter().toNativeArray(_invoices, new IManticoreTypeConverter.NativeElementConverter<Invoice>() {
                        public Invoice convert(Object jsValue) {
                            return getEngine().getConverter().asNative(jsValue, Invoice.class);
                        }
                    });
                }
                return null;
            }
        });
    }

    /**
     * Builds a new JS array from the list, converting each Invoice with asJs, and stores it in
     * place of the current invoices value.
     */
    public void setInvoices(final List<Invoice> invoices) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                InvoiceListResponse.this.impl.add("invoices", getEngine().getConverter().toJsArray(invoices, new IManticoreTypeConverter.JsElementConverter<Invoice>() {
                    public void push(V8Array dest, Invoice nativeValue) {
                        dest.push(getEngine().getConverter().asJs(nativeValue));
                    }
                }));
            }
        });
    }

    /**
     * An unset totalCount reads as 0, so it cannot be told apart from a real count of 0.
     */
    public Integer getTotalCount() {
        return getEngine().getExecutor().run(new java.util.concurrent.Callable<Integer>() {
            public Integer call() {
                int _jsType = InvoiceListResponse.this.impl.getType("totalCount");
                if (_jsType != 99 && _jsType != 0) {
                    Integer _totalCount = InvoiceListResponse.this.impl.getInteger("totalCount");
                    return _totalCount;
                }
                return 0;
            }
        });
    }

    public void setTotalCount(final Integer totalCount) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                InvoiceListResponse.this.impl.add("totalCount", totalCount);
            }
        });
    }

    /**
     * An unset hasMore reads as false, the same as an explicit false.
     */
    public Boolean getHasMore() {
        return getEngine().getExecutor().run(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                int _jsType = InvoiceListResponse.this.impl.getType("hasMore");
                if (_jsType != 99 && _jsType != 0) {
                    Boolean _hasMore = InvoiceListResponse.this.impl.getBoolean("hasMore");
                    return _hasMore;
                }
                return false;
            }
        });
    }

    public void setHasMore(final Boolean hasMore) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                InvoiceListResponse.this.impl.add("hasMore", hasMore);
            }
        });
    }

    public String toString() {
        return getEngine().getExecutor().run(new java.util.concurrent.Callable<String>() {
            public String call() {
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Object objectStringify = InvoiceListResponse.this.impl;
                V8Array args = getEngine().createJsArray().push(objectStringify);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }
}
