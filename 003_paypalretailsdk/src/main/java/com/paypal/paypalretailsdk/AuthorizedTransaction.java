package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Object;

import java.util.concurrent.Callable;

/**
 * Java view over a JS "AuthorizedTransaction". Void and capture run on the JS side and report back
 * only through the callback interfaces declared below.
 */
public class AuthorizedTransaction extends PayPalRetailObject {
    
    AuthorizedTransaction(V8Object jsValue) {
        super(jsValue);
    }
    
    static AuthorizedTransaction nativeInstanceForObject(V8Object jsValue) {
        if (jsValue != null && !jsValue.isUndefined()) {
            return new AuthorizedTransaction(jsValue);
        } else {
            return null;
        }
    }
    
    /**
     * The three values are pushed in this order as the JS constructor's arguments, and a reorder
     * would misassign them. authorizationId, invoiceId and currency have getters but no setters,
     * so this constructor is the only place Java sets them.
     */
    public AuthorizedTransaction(final String authorizationId, final String invoiceId, final String currency) {
        this.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                com.eclipsesource.v8.V8Array args = AuthorizedTransaction.this.getEngine().createJsArray()
                .push(authorizationId)
                .push(invoiceId)
                .push(currency);
                AuthorizedTransaction.this.impl = AuthorizedTransaction.this.getEngine().createJsObject("AuthorizedTransaction", args);
            }
        });
    }
    
    /**
     * Assigns no impl. Every accessor dereferences impl, so a subclass using this constructor must
     * set it before any call.
     */
    protected AuthorizedTransaction() {
        
    }
    
    	
    public String getAuthorizationId() {
        return (String)this.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _path = "authorizationId";
		// 99 is J2V8's undefined and 0 its null; both read as Java null.
		if (impl.getType(_path) == 99 || impl.getType(_path) == 0) { return null; }
                return impl.getString(_path);
            }
        });
    }

    	
    public String getInvoiceId() {
        return (String)this.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _path = "invoiceId";
		if (impl.getType(_path) == 99 || impl.getType(_path) == 0) { return null; }
                return impl.getString(_path);
            }
        });
    }

    	
    public java.util.Date getTimeCreated() {
        return (java.util.Date)this.getEngine().getExecutor().run(new Callable<java.util.Date>() {
            @Override
            public java.util.Date call() {
                String _path = "timeCreated";
		if (impl.getType(_path) == 99 || impl.getType(_path) == 0) { return null; }
                com.eclipsesource.v8.V8Object res = impl.getObject(_path);
                // timeCreated is read as an object handle and turned into a Date by the converter.
                // asJsDate in the setter is the write-side counterpart.
                return (java.util.Date)AuthorizedTransaction.this.getEngine().getConverter().asNativeDate(res);
            }
        });
    }

    public void setTimeCreated(final java.util.Date value) {
        this.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "timeCreated";
                
                impl.add(_path, AuthorizedTransaction.this.getEngine().getConverter().asJsDate(value));
            }
        });
    }
    
    	
    public java.math.BigDecimal getAuthorizedAmount() {
        return (java.math.BigDecimal)this.getEngine().getExecutor().run(new Callable<java.math.BigDecimal>() {
            @Override
            public java.math.BigDecimal call() {
                String _path = "authorizedAmount";
		if (impl.getType(_path) == 99 || impl.getType(_path) == 0) { return null; }
                com.eclipsesource.v8.V8Object res = impl.getObject(_path);
                return (java.math.BigDecimal)AuthorizedTransaction.this.getEngine().getConverter().asNativeDecimal(res);
            }
        });
    }

    public void setAuthorizedAmount(final java.math.BigDecimal value) {
        this.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "authorizedAmount";
                
                impl.add(_path, AuthorizedTransaction.this.getEngine().getConverter().asJsDecimal(value));
            }
        });
    }
    
    	
    public String getCurrency() {
        return (String)this.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _path = "currency";
		if (impl.getType(_path) == 99 || impl.getType(_path) == 0) { return null; }
                return impl.getString(_path);
            }
        });
    }

    	
    public String getStatus() {
        return (String)this.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _path = "status";
		if (impl.getType(_path) == 99 || impl.getType(_path) == 0) { return null; }
                return impl.getString(_path);
            }
        });
    }

    public void setStatus(final String value) {
        this.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "status";
                
                // status is a plain string on the JS side, and AuthStatus is not involved here.
                // Any text is stored exactly as given.
                impl.add(_path, value);
            }
        });
    }
    
        
    
    /**
     * Returns nothing. The outcome reaches Java only through callback.voidComplete.
     */
    public void voidTransaction(final AuthorizedTransaction.VoidCompleteCallback callback) {
        this.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
            	com.eclipsesource.v8.V8Array args = AuthorizedTransaction.this.getEngine().createJsArray()
            	    .push(AuthorizedTransaction.wrapJavaFn(callback));
            		
                com.eclipsesource.v8.V8Object objectToExecuteOn = AuthorizedTransaction.this.impl;
                objectToExecuteOn.executeVoidFunction("voidTransaction", args);
            }
        });
    }
        
    
    public void captureTransaction(final java.math.BigDecimal totalAmount, final java.math.BigDecimal gratuityAmount, final AuthorizedTransaction.CaptureCompleteCallback callback) {
        this.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
            	// Argument order must match the JS captureTransaction parameters: total, then
            	// gratuity, then callback.
            	com.eclipsesource.v8.V8Array args = AuthorizedTransaction.this.getEngine().createJsArray()
            	    .push(AuthorizedTransaction.this.getEngine().getConverter().asJsDecimal(totalAmount))
            	    .push(AuthorizedTransaction.this.getEngine().getConverter().asJsDecimal(gratuityAmount))
            	    .push(AuthorizedTransaction.wrapJavaFn(callback));
            		
                com.eclipsesource.v8.V8Object objectToExecuteOn = AuthorizedTransaction.this.impl;
                objectToExecuteOn.executeVoidFunction("captureTransaction", args);
            }
        });
    }
        
    
    /**
     * Calls a different JS function, captureTransactionWithSig, with the base64 JPEG inserted
     * between the gratuity and the callback.
     */
    public void captureTransaction(final java.math.BigDecimal totalAmount, final java.math.BigDecimal gratuityAmount, final String base64SignatureJpeg, final AuthorizedTransaction.CaptureCompleteCallback callback) {
        this.getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
            	com.eclipsesource.v8.V8Array args = AuthorizedTransaction.this.getEngine().createJsArray()
            	    .push(AuthorizedTransaction.this.getEngine().getConverter().asJsDecimal(totalAmount))
            	    .push(AuthorizedTransaction.this.getEngine().getConverter().asJsDecimal(gratuityAmount))
            	    .push(base64SignatureJpeg)
            	    .push(AuthorizedTransaction.wrapJavaFn(callback));
            		
                com.eclipsesource.v8.V8Object objectToExecuteOn = AuthorizedTransaction.this.impl;
                objectToExecuteOn.executeVoidFunction("captureTransactionWithSig", args);
            }
        });
    }
    
    public interface VoidCompleteCallback {
        
        public void voidComplete(RetailSDKException error);
    }
        
    public interface CaptureCompleteCallback {
        
        public void captureComplete(RetailSDKException error, String captureId);
    }
	public String toString()
    {
        return (String)this.getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                com.eclipsesource.v8.V8Object objectToExecuteOn = AuthorizedTransaction.this.getEngine().getJsObject("JSON");
                com.eclipsesource.v8.V8Object objectStringify = AuthorizedTransaction.this.impl;
                com.eclipsesource.v8.V8Array args = AuthorizedTransaction.this.getEngine().createJsArray().push(objectStringify);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }
    /**
     * Wraps the Java callback as a JS function. The method is registered under "_" on a throwaway
     * object and fetched back as its own handle. The holder object is then released, and the
     * caller owns the returned function handle.
     */
    private static V8Object wrapJavaFn(final AuthorizedTransaction.VoidCompleteCallback javaInterface) {
        return (V8Object)PayPalRetailObject.getEngine().getExecutor().run(new Callable<V8Object>() {
            @Override
            public V8Object call() throws Exception {
                V8Object _object = getEngine().createJsObject();
                _object.registerJavaMethod(new JavaVoidCallback() {
                    public void invoke(final com.eclipsesource.v8.V8Object jsThis, com.eclipsesource.v8.V8Array args) {
                        
                        V8Object jserror = null;
                        RetailSDKException _error = null;
                        // Only a missing or undefined first argument leaves the error null; any
                        // other value is handed to the converter as a RetailSDKException.
                        if (args.length() > 0 && args.getType(0) != 99) {
                            jserror = (V8Object)args.getObject(0);
                            _error = (RetailSDKException)getEngine().getConverter().asNative(jserror, RetailSDKException.class);
                        }
                        javaInterface.voidComplete(_error);
                    }
                }, "_");
                V8Object fn = _object.getObject("_");
                // Releasing the holder does not release fn, because J2V8 returned fn as a separate
                // handle.
                _object.release();
                return fn;
            }
        });
    }

    private static V8Object wrapJavaFn(final AuthorizedTransaction.CaptureCompleteCallback javaInterface) {
        return (V8Object)PayPalRetailObject.getEngine().getExecutor().run(new Callable<V8Object>() {
            @Override
            public V8Object call() throws Exception {
                V8Object _object = getEngine().createJsObject();
                _object.registerJavaMethod(new JavaVoidCallback() {
                    public void invoke(final com.eclipsesource.v8.V8Object jsThis, com.eclipsesource.v8.V8Array args) {
                        
                        V8Object jserror = null;
                        RetailSDKException _error = null;
                        // Argument 0 is the error and argument 1 the capture id. Each is null when
                        // missing or undefined, so both can be null at once.
                        if (args.length() > 0 && args.getType(0) != 99) {
                            jserror = (V8Object)args.getObject(0);
                            _error = (RetailSDKException)getEngine().getConverter().asNative(jserror, RetailSDKException.class);
                        }
                        String jscaptureId = null;
                        String _captureId = null;
                        if (args.length() > 1 && args.getType(1) != 99) {
                            jscaptureId = (String)args.getString(1);
                            _captureId = (String)jscaptureId;
                        }
                        // The Java callback runs synchronously inside the JS call that invoked the
                        // wrapper, on the thread executing that JS.
                        javaInterface.captureComplete(_error, _captureId);
                    }
                }, "_");
                V8Object fn = _object.getObject("_");
                _object.release();
                return fn;
            }
        });
    }
}
