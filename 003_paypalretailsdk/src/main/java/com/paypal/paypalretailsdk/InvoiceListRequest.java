package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

/**
 * Paging parameters for an invoice list, backed by a JS InvoiceListRequest object.
 */
@SuppressWarnings("unused")
public class InvoiceListRequest extends PayPalRetailObject {

    InvoiceListRequest(V8Object jsValue) {
        super(jsValue);
    }

    static InvoiceListRequest nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new InvoiceListRequest(jsValue);
    }

    /**
     * Creates a new backing JS object through the engine executor, instead of wrapping an existing
     * one as the package-private constructor does.
     */
    public InvoiceListRequest() {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                InvoiceListRequest.this.impl = getEngine().createJsObject("InvoiceListRequest", null);
            }
        });
    }

    /**
     * An unset startIndex reads as 0, the same as an explicit 0, so callers cannot tell the two
     * apart from this getter.
     */
    public Integer getStartIndex() {
        return getEngine().getExecutor().run(new java.util.concurrent.Callable<Integer>() {
            public Integer call() {
                // 99 and 0 mark an undefined or null property
                int _jsType = InvoiceListRequest.this.impl.getType("startIndex");
                if (_jsType != 99 && _jsType != 0) {
                    Integer _startIndex = InvoiceListRequest.this.impl.getInteger("startIndex");
                    return _startIndex;
                }
                return 0;
            }
        });
    }

    public void setStartIndex(final Integer startIndex) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                InvoiceListRequest.this.impl.add("startIndex", startIndex);
            }
        });
    }

    /**
     * An unset pageSize also reads as 0 here, even though the JS object holds no pageSize value.
     */
    public Integer getPageSize() {
        return getEngine().getExecutor().run(new java.util.concurrent.Callable<Integer>() {
            public Integer call() {
                int _jsType = InvoiceListRequest.this.impl.getType("pageSize");
                if (_jsType != 99 && _jsType != 0) {
                    Integer _pageSize = InvoiceListRequest.this.impl.getInteger("pageSize");
                    return _pageSize;
                }
                return 0;
            }
        });
    }

    public void setPageSize(final Integer pageSize) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                InvoiceListRequest.this.impl.add("pageSize", pageSize);
            }
        });
    }

    /**
     * An unset flag reads as false, the same as an explicit false.
     */
    public Boolean getTotalCountRequired() {
        return getEngine().getExecutor().run(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                int _jsType = InvoiceListRequest.this.impl.getType("totalCountRequired");
                if (_jsType != 99 && _jsType != 0) {
                    Boolean _totalCountRequired = InvoiceListRequest.this.impl.getBoolean("totalCountRequired");
                    return _totalCountRequired;
                }
                return false;
            }
        });
    }

    public void setTotalCountRequired(final Boolean totalCountRequired) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                InvoiceListRequest.this.impl.add("totalCountRequired", totalCountRequired);
            }
        });
    }

    /**
     * Serializes the backing JS object. Unset fields show up as absent or null there, not as the 0
     * or false the getters report.
     */
    public String toString() {
        return getEngine().getExecutor().run(new java.util.concurrent.Callable<String>() {
            public String call() {
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Object objectStringify = InvoiceListRequest.this.impl;
                V8Array args = getEngine().createJsArray().push(objectStringify);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }
}
