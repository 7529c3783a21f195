/*
 * Wraps a page object held in the V8 JavaScript engine and exposes its name, action and parent
 * page as Java values. Each accessor builds a Callable, hands it to the engine's executor and
 * returns what that Callable returns, so every read of the wrapped object goes through that
 * executor. A missing property and a JS null both come back as Java null.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

/**
 * Object describing the data which should be added to a browsing context (web analytics object).
 */
public class Page extends PayPalRetailObject {
    Page(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Returns null for a Java null or a JS-undefined handle, so a caller can pass a property
     * lookup straight in without checking it first. Any other handle is wrapped as it is, without
     * checking its shape.
     */
    static Page nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new Page(jsValue);
    }

    protected Page() {
    }

    /**
     * The name of the page.
     */
    public String getName() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // The type is checked first so that undefined and null both map to Java null
                // instead of being read with getString.
                int _jsType = impl.getType("name");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                } else {
                    String _name;
                    _name = impl.getString("name");
                    return _name;
                }
            }
        });
    }


    /**
     * The event action.
     */
    public String getAction() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("action");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                } else {
                    String _action;
                    _action = impl.getString("action");
                    return _action;
                }
            }
        });
    }


    /**
     * The parent page. This is used if the current page is a sub-page (e.g. A content page inside another page, or another view inside a single page-application).
     */
    public Page getParent() {
        return getEngine().getExecutor().run(new Callable<Page>() {
            public Page call() {
                // The parent is checked the same way, so a top-level page, whose parent is absent
                // or null, returns null and ends a walk up the chain.
                int _jsType = impl.getType("parent");
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                } else {
                    Page _parent;
                    V8Object _parentJsValue;
                    _parentJsValue = impl.getObject("parent");
                    // The nested JS object is turned back into a Java Page by the engine's
                    // converter, so the parents of a sub-page can be walked one getParent call at
                    // a time.
                    _parent = getEngine().getConverter().asNative(_parentJsValue, Page.class);
                    return _parent;
                }
            }
        });
    }


    /**
     * Stringify
     */
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // Serializes by calling the JS global JSON.stringify with the wrapped object as
                // its only argument, so the text shows the JS-side properties, including any
                // nested parent object.
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Array args = getEngine().createJsArray()
                        .push(impl);

                String retVal;
                retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }

}
