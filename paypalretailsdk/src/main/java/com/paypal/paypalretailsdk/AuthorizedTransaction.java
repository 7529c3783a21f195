/*
 * Wraps a JavaScript AuthorizedTransaction object held in impl and exposes its identifiers,
 * creation time, authorized amount, currency and status. It also lets Java void or capture the
 * transaction. Every method runs its body on the engine's executor; property reads map undefined
 * or null to Java null, and dates and decimals are converted through the engine's converter.
 * voidTransaction and the two captureTransaction overloads call JS methods on impl and pass along
 * a JS function made by wrapJavaFn. When the JS side calls that function, its arguments become a
 * RetailSDKException and, for captures, a capture id, which are handed to the caller's callback
 * interface.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Object;

import java.util.concurrent.Callable;
import com.eclipsesource.v8.V8Array;
import java.util.Date;
import com.eclipsesource.v8.V8Value;
import java.math.BigDecimal;

public class AuthorizedTransaction extends PayPalRetailObject {
    
    AuthorizedTransaction(V8Object jsValue) {
        super(jsValue);
    }
    
    /**
     * Gives null for a null reference or an undefined JS value. Otherwise it gives a wrapper
     * around the given object.
     */
    static AuthorizedTransaction nativeInstanceForObject(V8Object jsValue) {
        if (jsValue != null && !jsValue.isUndefined()) {
            return new AuthorizedTransaction(jsValue);
        } else {
            return null;
        }
    }
    
    /**
     * Passes the three arguments to the JS AuthorizedTransaction constructor by position, in the
     * order authorizationId, invoiceId, currency.
     */
    public AuthorizedTransaction(final String authorizationId, final String invoiceId, final String currency) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                V8Array args = getEngine().createJsArray()
                .push(authorizationId)
                .push(invoiceId)
                .push(currency);
                impl = getEngine().createJsObject("AuthorizedTransaction", args);
            }
        });
    }
    
    /**
     * Runs no engine code and creates no JS object, so impl is left as the superclass sets it.
     */
    protected AuthorizedTransaction() {
        
    }
    
    	
    /**
     * This class has no setter for this id, the invoice id or the currency. Their values are
     * whatever the JS object holds; the public constructor supplies them as arguments.
     */
    public String getAuthorizationId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _path = "authorizationId";
		// Undefined and null both read as Java null.
		if (impl.getType(_path) == V8Value.UNDEFINED || impl.getType(_path) == V8Value.NULL) { return null; }
                return impl.getString(_path);
            }
        });
    }

    	
    public String getInvoiceId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _path = "invoiceId";
		if (impl.getType(_path) == V8Value.UNDEFINED || impl.getType(_path) == V8Value.NULL) { return null; }
                return impl.getString(_path);
            }
        });
    }

    	
    /**
     * The JS value is read as an object and converted with asNativeDate, the counterpart of
     * asJsDate in the setter.
     */
    public Date getTimeCreated() {
        return getEngine().getExecutor().run(new Callable<Date>() {
            @Override
            public Date call() {
                String _path = "timeCreated";
		if (impl.getType(_path) == V8Value.UNDEFINED || impl.getType(_path) == V8Value.NULL) { return null; }
                V8Object res = impl.getObject(_path);
                return getEngine().getConverter().asNativeDate(res);
            }
        });
    }

    public void setTimeCreated(final Date value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "timeCreated";
                
                impl.add(_path, getEngine().getConverter().asJsDate(value));
            }
        });
    }
    
    	
    public BigDecimal getAuthorizedAmount() {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            @Override
            public BigDecimal call() {
                String _path = "authorizedAmount";
		if (impl.getType(_path) == V8Value.UNDEFINED || impl.getType(_path) == V8Value.NULL) { return null; }
                V8Object res = impl.getObject(_path);
                return getEngine().getConverter().asNativeDecimal(res);
            }
        });
    }

    public void setAuthorizedAmount(final BigDecimal value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "authorizedAmount";
                
                impl.add(_path, getEngine().getConverter().asJsDecimal(value));
            }
        });
    }
    
    	
    public String getCurrency() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _path = "currency";
		if (impl.getType(_path) == V8Value.UNDEFINED || impl.getType(_path) == V8Value.NULL) { return null; }
                return impl.getString(_path);
            }
        });
    }

    	
    /**
     * Status is a plain string read straight from impl, with no conversion to AuthStatus or any
     * other enum.
     */
    public String getStatus() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _path = "status";
		if (impl.getType(_path) == V8Value.UNDEFINED || impl.getType(_path) == V8Value.NULL) { return null; }
                return impl.getString(_path);
            }
        });
    }

    /**
     * Writes the string as is; no check limits it to particular values.
     */
    public void setStatus(final String value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                String _path = "status";
                
                impl.add(_path, value);
            }
        });
    }
    
        
    
    /**
     * Calls voidTransaction on impl with one argument, the wrapped callback. The outcome is
     * reported only through voidComplete, with a null error when the JS side passes none or
     * undefined.
     */
    public void voidTransaction(final AuthorizedTransaction.VoidCompleteCallback callback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
            	V8Array args = getEngine().createJsArray()
            	    .push(AuthorizedTransaction.wrapJavaFn(callback));
            		
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("voidTransaction", args);
            }
        });
    }
        
    
    /**
     * The JS arguments are totalAmount and gratuityAmount as JS decimals, then the wrapped
     * callback. captureComplete later receives the error, if any, and the capture id.
     */
    public void captureTransaction(final BigDecimal totalAmount, final BigDecimal gratuityAmount, final AuthorizedTransaction.CaptureCompleteCallback callback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
            	V8Array args = getEngine().createJsArray()
            	    .push(getEngine().getConverter().asJsDecimal(totalAmount))
            	    .push(getEngine().getConverter().asJsDecimal(gratuityAmount))
            	    .push(AuthorizedTransaction.wrapJavaFn(callback));
            		
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("captureTransaction", args);
            }
        });
    }
        
    
    /**
     * Calls a different JS method, captureTransactionWithSig, with the base64 JPEG string inserted
     * as the third argument before the callback. The amounts are converted the same way as in the
     * other overload.
     */
    public void captureTransaction(final BigDecimal totalAmount, final BigDecimal gratuityAmount, final String base64SignatureJpeg, final AuthorizedTransaction.CaptureCompleteCallback callback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
            	V8Array args = getEngine().createJsArray()
            	    .push(getEngine().getConverter().asJsDecimal(totalAmount))
            	    .push(getEngine().getConverter().asJsDecimal(gratuityAmount))
            	    .push(base64SignatureJpeg)
            	    .push(AuthorizedTransaction.wrapJavaFn(callback));
            		
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("captureTransactionWithSig", args);
            }
        });
    }
    
    /**
     * error is null when the JS callback is called with no arguments or with an undefined first
     * argument.
     */
    public interface VoidCompleteCallback {
        
        public void voidComplete(RetailSDKException error);
    }
        
    /**
     * The error is null when the first JS argument is missing or undefined, and the capture id is
     * null in the same cases for the second argument.
     */
    public interface CaptureCompleteCallback {
        
        public void captureComplete(RetailSDKException error, String captureId);
    }
	/**
	 * Returns JSON.stringify of impl, so only properties the JS object exposes to JSON appear in
	 * the text.
	 */
	public String toString()
    {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Array args = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }
    /**
     * Turns the Java callback into a JS function. A temporary JS object gets the callback
     * registered as its method named _, the function is read back out, and the holder object is
     * released while the separate handle fn is returned to the caller.
     */
    private static V8Object wrapJavaFn(final AuthorizedTransaction.VoidCompleteCallback javaInterface) {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<V8Object>() {
            @Override
            public V8Object call() throws Exception {
                V8Object _object = getEngine().createJsObject();
                _object.registerJavaMethod(new JavaVoidCallback() {
                    public void invoke(final V8Object jsThis, V8Array args) {
                        
                        V8Object jserror = null;
                        RetailSDKException _error = null;
                        // An argument is converted only if it is present and not undefined; for
                        // example, a JS call with no arguments reports a null error to
                        // voidComplete.
                        if (args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                            jserror = args.getObject(0);
                            _error = getEngine().getConverter().asNative(jserror, RetailSDKException.class);
                        }
                        javaInterface.voidComplete(_error);
                    }
                }, "_");
                V8Object fn = _object.getObject("_");
                _object.release();
                return fn;
            }
        });
    }

    private static V8Object wrapJavaFn(final AuthorizedTransaction.CaptureCompleteCallback javaInterface) {
        return PayPalRetailObject.getEngine().getExecutor().run(new Callable<V8Object>() {
            @Override
            public V8Object call() throws Exception {
                V8Object _object = getEngine().createJsObject();
                _object.registerJavaMethod(new JavaVoidCallback() {
                    public void invoke(final V8Object jsThis, V8Array args) {
                        
                        V8Object jserror = null;
                        RetailSDKException _error = null;
                        if (args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                            jserror = args.getObject(0);
                            _error = getEngine().getConverter().asNative(jserror, RetailSDKException.class);
                        }
                        String jscaptureId = null;
                        String _captureId = null;
                        // The capture id is read from the second argument only when at least two
                        // arguments arrive and it is not undefined. A call like callback(err)
                        // yields a converted error and a null capture id.
                        if (args.length() > 1 && args.getType(1) != V8Value.UNDEFINED) {
                            jscaptureId = args.getString(1);
                            _captureId = jscaptureId;
                        }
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
