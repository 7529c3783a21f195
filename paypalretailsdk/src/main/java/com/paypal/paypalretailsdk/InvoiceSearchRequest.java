/*
 * Builds and reads a JS search query from Java. The public constructor creates an empty JS
 * InvoiceSearchRequest. Each setter writes one property on it and each getter reads the property
 * back, all on the engine's executor. Status and number read as null when unset, and the two
 * paging integers read as 0. The package-private constructor and nativeInstanceForObject instead
 * wrap a JS object that already exists.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;
import java.util.concurrent.Callable;
import com.eclipsesource.v8.V8Value;

/**
 * Java view of a JS InvoiceSearchRequest, the query of InvoicingService.searchInvoices: the
 * invoices with the status and number it gives, a page at a time.
 */
public class InvoiceSearchRequest extends PayPalRetailObject {

    InvoiceSearchRequest(V8Object jsValue) {
        super(jsValue);
    }

    static InvoiceSearchRequest nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new InvoiceSearchRequest(jsValue);
    }

    /**
     * run waits on the executor until the JS object exists, so impl is set before any getter or
     * setter can use it.
     */
    public InvoiceSearchRequest() {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl = getEngine().createJsObject("InvoiceSearchRequest", null);
            }
        });
    }

    /**
     * The status the invoices found have (Invoice.getStatus); null for any.
     */
    public String getStatus() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("status");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    return impl.getString("status");
                }
                return null;
            }
        });
    }

    public void setStatus(final String status) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // add overwrites the property, so a later setStatus replaces the earlier value.
                impl.add("status", status);
            }
        });
    }

    /**
     * The number the invoices found have; null for any.
     */
    public String getNumber() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("number");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    return impl.getString("number");
                }
                return null;
            }
        });
    }

    public void setNumber(final String number) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("number", number);
            }
        });
    }

    /**
     * Where the page starts among the invoices found; unset reads as 0.
     */
    public Integer getStartIndex() {
        return getEngine().getExecutor().run(new Callable<Integer>() {
            public Integer call() {
                int _jsType = impl.getType("startIndex");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    // A stored value is returned unchanged. For example, startIndex 20 with
                    // pageSize 10 asks for up to 10 invoices starting at position 20 of those
                    // found.
                    return impl.getInteger("startIndex");
                }
                return 0;
            }
        });
    }

    public void setStartIndex(final Integer startIndex) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("startIndex", startIndex);
            }
        });
    }

    /**
     * How many invoices a page holds; 0 (unset) for all.
     */
    public Integer getPageSize() {
        return getEngine().getExecutor().run(new Callable<Integer>() {
            public Integer call() {
                int _jsType = impl.getType("pageSize");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    return impl.getInteger("pageSize");
                }
                return 0;
            }
        });
    }

    public void setPageSize(final Integer pageSize) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Like the other setters, this waits on the executor, so a getter called right
                // afterwards sees the new value.
                impl.add("pageSize", pageSize);
            }
        });
    }
}
