/*
 * Wraps a JS signature-receiver object. It exposes the transaction context and forwards
 * continueWithSignature, acquireSignature and cancel to the JS functions of the same names. It
 * also bridges the JS "cancelled" event to Java observers: wrapJavaFn turns each observer into a
 * JS function, which is registered through the JS object's on and remembered in cancelledHandlers.
 * removeCancelledObserver later passes that same function to removeListener and then releases it.
 * All JS work runs through the engine executor.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import com.eclipsesource.v8.V8Value;

public class SignatureReceiver extends PayPalRetailObject {

    /**
     * Maps each Java observer to the JS function registered for it. The map is created on the
     * first add, and each entry holds its JS handle until removal releases it.
     */
    private Map<CancelledObserver, V8Object> cancelledHandlers;

    SignatureReceiver(V8Object jsValue) {
        super(jsValue);
    }

    static SignatureReceiver nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) return null;
        return new SignatureReceiver(jsValue);
    }

    /**
     * Returns null when context is undefined or null. Otherwise the engine's converter turns the JS
     * object into a TransactionContext.
     */
    public TransactionContext getContext() {
        return getEngine().getExecutor().run(new Callable<TransactionContext>() {
            public TransactionContext call() {
                TransactionContext _context = null;
                int _jsType;
                _jsType = impl.getType("context");
                if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    V8Object _contextJS =  impl.getObject("context");
                    _context = getEngine().getConverter().asNative(_contextJS, TransactionContext.class);
                }
                return _context;
            }
        });
    }

    public void continueWithSignature(final String base64SignatureJpeg) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // The image string is pushed as the single argument. It is not decoded or checked
                // on the Java side.
                V8Array args =  getEngine().createJsArray().push(base64SignatureJpeg);
                impl.executeVoidFunction("continueWithSignature", args);
            }
        });
    }

    public void acquireSignature() {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                V8Array args =  getEngine().getEmptyArray();
                impl.executeVoidFunction("acquireSignature", args);
            }
        });
    }

    public void cancel() {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                V8Array args =  getEngine().getEmptyArray();
                impl.executeVoidFunction("cancel", args);
            }
        });
    }

    @Override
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

    public interface CancelledObserver {
        void cancelled();
    }

    /**
     * An observer that is already present is unregistered first, so each observer has at most one
     * JS listener. Keys are matched with the observer's equals and hashCode.
     */
    public void addCancelledObserver(CancelledObserver observer) {
        if (cancelledHandlers == null) {
            cancelledHandlers = new HashMap<>();
        } else if (cancelledHandlers.containsKey(observer)) {
            removeCancelledObserver(observer);

        }
        final V8Object wrapped = wrapJavaFn(observer);
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.executeVoidFunction("on",
                        getEngine().createJsArray().push("cancelled").push(wrapped));
            }
        });

        // The handle is stored only after the JS on call, so the map keeps the same function the
        // JS side is listening with.
        cancelledHandlers.put(observer, wrapped);
    }

    public void removeCancelledObserver(CancelledObserver observer) {
        if (cancelledHandlers == null || !cancelledHandlers.containsKey(observer)) {
            return;
        }

        final V8Object wrapped = cancelledHandlers.get(observer);
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.executeVoidFunction("removeListener",
                        getEngine().createJsArray().push("cancelled").push(wrapped));
                // The handle is released only after removeListener, because the JS side must be
                // given that same function to find and drop the listener.
                wrapped.release();
            }
        });

        cancelledHandlers.remove(observer);
    }

    /**
     * Builds a JS function that calls observer.cancelled(). It registers a Java callback as method
     * "_" on a temporary JS object, reads that method back as its own handle, and releases the
     * temporary holder. Any arguments the JS event passes are ignored.
     */
    private static V8Object wrapJavaFn(final CancelledObserver javaInterface) {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            public V8Object call() throws Exception {
                V8Object _object = getEngine().createJsObject();
                _object.registerJavaMethod(new JavaVoidCallback() {
                    public void invoke(V8Object jsThis, V8Array args) {
                        javaInterface.cancelled();
                    }
                }, "_");

                V8Object fn = _object.getObject("_");
                _object.release();
                return fn;
            }
        });

    }}
