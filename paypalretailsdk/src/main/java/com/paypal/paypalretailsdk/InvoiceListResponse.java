/*
 * Holds one page of invoice list results in a JS object: the invoices themselves, a total count
 * and a flag for more pages. Accessors run inside the engine's executor. The invoices list is
 * converted element by element between a JS array and a Java List, while totalCount and hasMore
 * are plain JS values that read as 0 and false when absent.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.paypal.manticore.IManticoreTypeConverter;

import java.util.List;
import java.util.concurrent.Callable;
import com.eclipsesource.v8.V8Value;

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
     * Creates a fresh JS InvoiceListResponse object with no arguments, so a response can be built
     * from Java as well as wrapped through nativeInstanceForObject.
     */
    public InvoiceListResponse() {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl = getEngine().createJsObject("InvoiceListResponse", null);
            }
        });
    }

    public List<Invoice> getInvoices() {
        return getEngine().getExecutor().run(new Callable<List<Invoice>>() {
            public List<Invoice> call() {
                int _jsType = impl.getType("invoices");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    V8Array _invoices = impl.getArray("invoices");
                    // toNativeArray is given a convert callback that wraps each JS element as an
                    // Invoice through asNative; a missing or null invoices property returns null,
                    // not an empty list.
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

    public void setInvoices(final List<Invoice> invoices) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // toJsArray is given a push callback that appends each Invoice's JS form, taken
                // from asJs, to the destination array, and the resulting array replaces the
                // invoices property.
                impl.add("invoices", getEngine().getConverter().toJsArray(invoices, new IManticoreTypeConverter.JsElementConverter<Invoice>() {
                    public void push(V8Array dest, Invoice nativeValue) {
                        dest.push(getEngine().getConverter().asJs(nativeValue));
                    }
                }));
            }
        });
    }

    /**
     * totalCount reads as 0 when undefined or null, so 0 can mean either an empty result or a
     * count that was never filled in.
     */
    public Integer getTotalCount() {
        return getEngine().getExecutor().run(new Callable<Integer>() {
            public Integer call() {
                int _jsType = impl.getType("totalCount");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    Integer _totalCount = impl.getInteger("totalCount");
                    return _totalCount;
                }
                return 0;
            }
        });
    }

    public void setTotalCount(final Integer totalCount) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("totalCount", totalCount);
            }
        });
    }

    public Boolean getHasMore() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            public Boolean call() {
                int _jsType = impl.getType("hasMore");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    Boolean _hasMore = impl.getBoolean("hasMore");
                    return _hasMore;
                }
                return false;
            }
        });
    }

    public void setHasMore(final Boolean hasMore) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("hasMore", hasMore);
            }
        });
    }

    /**
     * Serialises the JS response, including its invoices array, with the global JSON.stringify.
     */
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Array args = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }
}
