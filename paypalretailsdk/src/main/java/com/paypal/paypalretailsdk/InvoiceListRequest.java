/*
 * Holds the paging options for an invoice list query in a JS object created by name through the
 * engine, and exposes startIndex, pageSize and totalCountRequired as Java properties. Each
 * accessor runs inside the engine's executor and reads or writes the JS property directly, and the
 * getters substitute 0 or false when the property is undefined or null.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import java.util.concurrent.Callable;
import com.eclipsesource.v8.V8Value;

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
     * Unlike wrappers built by nativeInstanceForObject, the public constructor creates a fresh JS
     * InvoiceListRequest object, passing no constructor arguments, and stores it in impl.
     */
    public InvoiceListRequest() {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl = getEngine().createJsObject("InvoiceListRequest", null);
            }
        });
    }

    /**
     * A request whose startIndex is unset or null reads as 0 here; pageSize behaves the same way.
     */
    public Integer getStartIndex() {
        return getEngine().getExecutor().run(new Callable<Integer>() {
            public Integer call() {
                int _jsType = impl.getType("startIndex");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    Integer _startIndex = impl.getInteger("startIndex");
                    return _startIndex;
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

    public Integer getPageSize() {
        return getEngine().getExecutor().run(new Callable<Integer>() {
            public Integer call() {
                int _jsType = impl.getType("pageSize");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    Integer _pageSize = impl.getInteger("pageSize");
                    return _pageSize;
                }
                return 0;
            }
        });
    }

    public void setPageSize(final Integer pageSize) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("pageSize", pageSize);
            }
        });
    }

    /**
     * Returns false for an undefined or null property, so false may mean either an explicit false
     * or no value at all.
     */
    public Boolean getTotalCountRequired() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            public Boolean call() {
                int _jsType = impl.getType("totalCountRequired");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    Boolean _totalCountRequired = impl.getBoolean("totalCountRequired");
                    return _totalCountRequired;
                }
                return false;
            }
        });
    }

    public void setTotalCountRequired(final Boolean totalCountRequired) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("totalCountRequired", totalCountRequired);
            }
        });
    }

    /**
     * Serialises the JS request object through the global JSON.stringify, so the string lists the
     * properties present on the JS side.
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
