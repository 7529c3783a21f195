/*
 * Exposes transaction, refund, authorization and offline-payment operations to Java by forwarding
 * each call to a JavaScript TransactionManager object held in impl. Each void operation builds a
 * V8Array of converted arguments, appends a JS function made by one of the wrapJavaFn overloads,
 * and invokes the JS method of the same name. Results come back when the JS side calls that
 * function: it converts the JS arguments to native types and calls the matching Java callback
 * interface. The getters instead run a Callable and convert the returned value directly, giving
 * null when the JS result is undefined. Every V8 access goes through getEngine().getExecutor(),
 * and every method reads impl, so impl must refer to the JS object before any call.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.eclipsesource.v8.V8Value;
import com.paypal.manticore.IManticoreTypeConverter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Extends PayPalRetailObject, which supplies impl and getEngine(); this class declares no fields
 * of its own.
 */
public class TransactionManager extends PayPalRetailObject {
    /**
     * Package-private constructor that wraps a JS object which already exists, instead of creating
     * a new one; nativeInstanceForObject uses it.
     */
    TransactionManager(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Maps a null or undefined JS value to null, so callers get no wrapper around nothing.
     * Otherwise it builds a new instance on each call, so two calls on the same JS object give two
     * distinct Java objects.
     */
    static TransactionManager nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) return null;
        return new TransactionManager(jsValue);
    }

    /**
     * Public constructor that creates a fresh JS TransactionManager instead of wrapping one passed
     * in.
     */
    public TransactionManager()
    {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The null argument creates the JS object with no constructor arguments. Like
                // every other V8 access here, the creation runs as an executor task and not
                // directly on the caller's thread.
                impl = getEngine().createJsObject("TransactionManager", null);
             }
        });
    }

    

    // function createTransaction(invoice, callback)
    public void createTransaction(final RetailInvoice invoice, final TransactionCallback callback)
    {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The argument order must match the JS signature, with the invoice first and the
                // wrapped callback last. The invoice goes through the converter's asJs so that JS
                // receives its JS form rather than the Java object.
                V8Array args = getEngine().createJsArray()
                .push(getEngine().getConverter().asJs(invoice)).push(wrapJavaFn(callback));
                V8Object objectToExecuteOn = impl;
                // executeVoidFunction discards any JS return value, so the outcome reaches Java
                // only when JS calls the wrapped TransactionCallback.
                objectToExecuteOn.executeVoidFunction("createTransaction", args);
                
             }
        });
    }

 // function createVaultTransaction(callback)
    public void createVaultTransaction(final TransactionCallback callback)
    {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Vault transactions take no invoice, so the callback is the only argument.
                V8Array args = getEngine().createJsArray()
                .push(wrapJavaFn(callback));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("createVaultTransaction", args);
                
             }
        });
    }


    // function createRefundTransaction(invoiceId, transactionNumber, paymentMethod, callback)
    public void createRefundTransaction(final String invoiceId, final String transactionNumber, final InvoicePaymentMethod paymentMethod, final TransactionCallback callback)
    {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // paymentMethod is sent as its getValue() form rather than as an object. A null
                // paymentMethod throws NullPointerException inside the executor task, and the JS
                // method is then never called.
                V8Array args = getEngine().createJsArray()
                .push(invoiceId).push(transactionNumber).push(paymentMethod.getValue()).push(wrapJavaFn(callback));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("createRefundTransaction", args);
                
             }
        });
    }


    // function createCashOrCheckRefundTransaction(invoiceId, callback)
    public void createCashOrCheckRefundTransaction(final String invoiceId, final TransactionCallback callback)
    {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // A cash or check refund identifies the sale by invoiceId alone. Unlike
                // createRefundTransaction, it sends no transaction number or payment method.
                V8Array args = getEngine().createJsArray()
                .push(invoiceId).push(wrapJavaFn(callback));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("createCashOrCheckRefundTransaction", args);
             }
        });
    }

    // function createCardRefundTransaction(invoiceId, callback)
    public void createCardRefundTransaction(final String invoiceId, final TransactionCallback callback)
    {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // This has the same argument shape as the cash or check refund but calls a
                // different JS function.
                V8Array args = getEngine().createJsArray()
                .push(invoiceId).push(wrapJavaFn(callback));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("createCardRefundTransaction", args);
             }
        });
    }


    // function startOfflinePayment(callback)
    public void startOfflinePayment(final OfflinePaymentStatusCallback callback)
    {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Passing an OfflinePaymentStatusCallback selects the wrapJavaFn overload that
                // delivers an (error, OfflinePaymentInfo) pair, not a TransactionContext.
                V8Array args = getEngine().createJsArray()
                .push(wrapJavaFn(callback));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("startOfflinePayment", args);
             }
        });
    }


 // function getOfflinePaymentEligibility()
    public Boolean getOfflinePaymentEligibility()
    {
        // Returns what the executor yields for the Callable: true or false from JS, or null when
        // JS returns undefined. Code that unboxes the result into a boolean must handle null
        // first.
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                V8Array args = getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                try {
                    Boolean retVal = objectToExecuteOn.executeBooleanFunction("getOfflinePaymentEligibility", args);
                    return retVal;
                }
                catch (V8ResultUndefined e) {}
                return null;
             }
        });
    }

  // function getQRCEligibility()
    public Boolean getQRCEligibility()
    {
        // Uses the same tri-state pattern as getOfflinePaymentEligibility, with null meaning the
        // JS function returned undefined.
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                V8Array args = getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                try {
                    Boolean retVal = objectToExecuteOn.executeBooleanFunction("getQRCEligibility", args);
                    return retVal;
                }
                catch (V8ResultUndefined e) {}
                return null;
             }
        });
    }


    // function stopOfflinePayment(callback)
    public void stopOfflinePayment(final OfflinePaymentStatusCallback callback)
    {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // This takes the same callback type as startOfflinePayment, so both deliver
                // OfflinePaymentInfo through one interface.
                V8Array args = getEngine().createJsArray()
                .push(wrapJavaFn(callback));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("stopOfflinePayment", args);
             }
        });
    }


     // function startReplayOfflineTxns(callback)
    public void startReplayOfflineTxns(final OfflinePaymentStatusCallback callback)
    {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Starts replay on the JS side. Progress and errors arrive only through the
                // wrapped OfflinePaymentStatusCallback, never as a return value.
                V8Array args = getEngine().createJsArray()
                .push(wrapJavaFn(callback));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("startReplayOfflineTxns", args);
             }
        });
    }


 // function stopReplayOfflineTxns(callback)
    public void stopReplayOfflineTxns(final OfflinePaymentStatusCallback callback)
    {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Pairs with startReplayOfflineTxns; the two use the same callback interface.
                V8Array args = getEngine().createJsArray()
                .push(wrapJavaFn(callback));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("stopReplayOfflineTxns", args);
             }
        });
    }

    // function getOfflinePaymentStatus(callback)
    public void getOfflinePaymentStatus(final OfflinePaymentStatusCallback callback)
    {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Although it is named like a getter, this returns nothing. The status is
                // delivered asynchronously to the callback, unlike getOfflinePaymentEnabled, which
                // returns its Boolean directly.
                V8Array args = getEngine().createJsArray()
                .push(wrapJavaFn(callback));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("getOfflinePaymentStatus", args);
             }
        });
    }


    // function getOfflinePaymentEnabled()
    public Boolean getOfflinePaymentEnabled()
    {
        // An undefined JS result becomes null below, so the method can return true, false or null.
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                V8Array args = getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                try {
                    Boolean retVal = objectToExecuteOn.executeBooleanFunction("getOfflinePaymentEnabled", args);
                    return retVal;
                }
                catch (V8ResultUndefined e) {}
                return null;
             }
        });
    }

   // function getSupportedQRCProviders()
    public List<String> getSupportedQRCProviders()
    {
        // Returns null when JS returns undefined. An empty JS array still produces a list rather
        // than null.
        return getEngine().getExecutor().run(new Callable<List<String>>() {
            @Override
            public List<String> call() {
                V8Array args = getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                V8Array retVal;
               try {
                    retVal = objectToExecuteOn.executeArrayFunction("getSupportedQRCProviders", args);
                }
                catch (V8ResultUndefined e) {
                    return null;
                }
                // Each element is cast straight to String. For example, a JS result of ["a","b"]
                // gives a two-element list "a","b", and any element that does not arrive as a
                // String throws ClassCastException.
                return getEngine().getConverter().toNativeArray(retVal, new IManticoreTypeConverter.NativeElementConverter<String>() {
                    @Override
                    public String convert(Object jsValue) {
                        return (String) jsValue;
                    }
                });
             }
        });
    }


    // function getCurrentTransactionContext()
    public TransactionContext getCurrentTransactionContext()
    {
        // Produces a fresh TransactionContext on each call through asNative, or null when JS
        // returns undefined.
        return getEngine().getExecutor().run(new Callable<TransactionContext>() {
            @Override
            public TransactionContext call() {
                V8Array args = getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                V8Object retVal;
               try {
                    retVal = objectToExecuteOn.executeObjectFunction("getCurrentTransactionContext", args);
                }
                catch (V8ResultUndefined e) {
                    return null;
                }
                // asNative builds the Java TransactionContext from the returned V8Object. Callers
                // therefore get a converted view and not the JS object itself.
                return getEngine().getConverter().asNative(retVal, TransactionContext.class);
             }
        });
    }

// function retrieveAuthorization(startDateTime, endDateTime, pageSize, status, callback)
    public void retrieveAuthorization(final Date startDateTime, final Date endDateTime, final Integer pageSize, final List<AuthStatus> status, final RetrieveAuthorizedTransactionsCallback callback)
    {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The argument order must match the JS signature: startDateTime, endDateTime,
                // pageSize, status, callback. The two dates are converted with asJsDate, while
                // pageSize is pushed unconverted.
                V8Array args = getEngine().createJsArray()
                .push(getEngine().getConverter().asJsDate(startDateTime))
                .push(getEngine().getConverter().asJsDate(endDateTime))
                .push(pageSize)
                .push(getEngine().getConverter().toJsArray(status, new IManticoreTypeConverter.JsElementConverter<AuthStatus>() {
                    @Override
                    public void push(V8Array dest, AuthStatus nativeValue) {
                        dest.push(nativeValue.getValue());
                    }
                }))
                .push(wrapJavaFn(callback));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("retrieveAuthorization", args);
             }
        });
    }

// function retrieveAuthorizationUsingToken(nextPageToken, callback)
    public void retrieveAuthorizationUsingToken(final String nextPageToken, final RetrieveAuthorizedTransactionsCallback callback)
    {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Only the token and the callback are sent. The date range, page size and status
                // filter given to retrieveAuthorization are not repeated here.
                V8Array args = getEngine().createJsArray()
                .push(nextPageToken)
                .push(wrapJavaFn(callback));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("retrieveAuthorizationUsingToken", args);
             }
        });
    }


    // function voidAuthorization(authorizationId, callback)
    public void voidAuthorization(final String authorizationId, final VoidAuthorizationCallback callback)
    {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The result is delivered as a single RetailSDKException, which is null when JS
                // passes nothing or undefined.
                V8Array args = getEngine().createJsArray()
                .push(authorizationId)
                .push(wrapJavaFn(callback));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("voidAuthorization", args);
             }
        });
    }

    // function captureAuthorization(authorizationId, invoiceId, totalAmount, gratuityAmount, currency, callback)
    public void captureAuthorization(final String authorizationId, final String invoiceId, final BigDecimal totalAmount, final BigDecimal gratuityAmount, final String currency, final CaptureAuthorizedTransactionCallback callback)
    {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Both amounts go through asJsDecimal so that JS receives its decimal form and not
                // a raw BigDecimal. currency is passed as a plain string with no conversion.
                V8Array args = getEngine().createJsArray()
                .push(authorizationId)
                .push(invoiceId)
                .push(getEngine().getConverter().asJsDecimal(totalAmount))
                .push(getEngine().getConverter().asJsDecimal(gratuityAmount))
                .push(currency)
                .push(wrapJavaFn(callback));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("captureAuthorization", args);
             }
        });
    }

// function captureAuthorizationWithSig(authorizationId, invoiceId, totalAmount, gratuityAmount, currency, base64SignatureJpeg, callback)
    public void captureAuthorization(final String authorizationId, final String invoiceId, final BigDecimal totalAmount, final BigDecimal gratuityAmount, final String currency, final String base64SignatureJpeg, final CaptureAuthorizedTransactionCallback callback)
    {
        // This overload differs from the previous one only by base64SignatureJpeg and calls the JS
        // function captureAuthorizationWithSig, not captureAuthorization. The signature string
        // sits between currency and the callback, matching that function's argument order.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                V8Array args = getEngine().createJsArray()
                .push(authorizationId)
                .push(invoiceId)
                .push(getEngine().getConverter().asJsDecimal(totalAmount))
                .push(getEngine().getConverter().asJsDecimal(gratuityAmount))
                .push(currency)
                .push(base64SignatureJpeg)
                .push(wrapJavaFn(callback));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("captureAuthorizationWithSig", args);
             }
        });
    }


     @Override
    public String toString()
    {
        // Produces JSON.stringify of the JS object in impl. The text therefore reflects the JS
        // state, not any Java-side values.
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // JSON is fetched as a global JS object so that stringify runs with impl as its
                // single argument.
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Array args = getEngine().createJsArray().push(impl);
               
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
             }
        });
    }


    /**
     * Either argument may be null: error is null when JS passes nothing or undefined first, and
     * context is null when the second argument is missing or undefined.
     */
    public interface TransactionCallback {
        void transaction(RetailSDKException error, TransactionContext context);
    }

    /**
     * Turns a Java TransactionCallback into a JS function. It registers a Java method named "_" on
     * a temporary JS object, reads that property back as a function handle, releases the temporary
     * object and returns the handle. The handle is what the void operations push as their last
     * argument.
     */
    private static V8Object wrapJavaFn(final TransactionCallback javaInterface)
    {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            @Override
            public V8Object call() throws Exception {
                V8Object callbackObject = getEngine().createJsObject();
                // The JavaVoidCallback runs each time JS calls the returned function, and each
                // call converts the JS arguments afresh.
                callbackObject.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object jsThis, V8Array args) {
                        RetailSDKException error = null;
                        V8Object _error = null;
                        // Reading by position guards both a short argument list and an explicit
                        // undefined. For example, a JS call with one argument leaves context null,
                        // and error is set only if that argument is not undefined.
                        if (args.length() > 0 && args.getType(0) != V8Value.UNDEFINED)
                        {
                            _error = args.getObject(0);
                            error = getEngine().getConverter().asNative(_error, RetailSDKException.class);
                        }


                        TransactionContext context = null;
                        V8Object _context = null;
                        if (args.length() > 1 && args.getType(1) != V8Value.UNDEFINED)
                        {
                            _context = args.getObject(1);
                            context = getEngine().getConverter().asNative(_context, TransactionContext.class);
                        }   

                        // The Java callback is invoked even when both values are null, so
                        // implementations must handle that case.
                        javaInterface.transaction(error, context );
                    }
                }, "_");

                // fn is a separate handle to the registered function. Releasing callbackObject
                // afterwards frees only the temporary holder, and the returned function stays
                // usable.
                V8Object fn = callbackObject.getObject("_");
                callbackObject.release();
                return fn;
            }
        });
    }

    /**
     * transactionList and nextPageToken are each null when JS omits them or passes undefined,
     * independently of error.
     */
    public interface RetrieveAuthorizedTransactionsCallback {
        void retrieveAuthorizedTransactions(RetailSDKException error, List<AuthorizedTransaction> transactionList, String nextPageToken);
    }

    /**
     * Uses the same registration and release steps as the TransactionCallback wrapper, but decodes
     * three positional arguments instead of two.
     */
    private static V8Object wrapJavaFn(final RetrieveAuthorizedTransactionsCallback javaInterface)
    {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            @Override
            public V8Object call() throws Exception {
                V8Object callbackObject = getEngine().createJsObject();
                callbackObject.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object jsThis, V8Array args) {                
                        RetailSDKException error = null;
                        V8Object _error = null;
                        if (args.length() > 0 && args.getType(0) != V8Value.UNDEFINED)
                        {
                            _error = args.getObject(0);
                            error = getEngine().getConverter().asNative(_error, RetailSDKException.class);
                        }

                        List<AuthorizedTransaction> transactionList = null;
                        V8Array _transactionList = null;
                         if (args.length() > 1 && args.getType(1) != V8Value.UNDEFINED)
                         {
                            _transactionList = args.getArray(1);
                            // Each array element becomes an AuthorizedTransaction through
                            // asNative, so the list keeps the JS order and length.
                            transactionList= getEngine().getConverter().toNativeArray(_transactionList, new IManticoreTypeConverter.NativeElementConverter<AuthorizedTransaction>() {
                                @Override
                                public AuthorizedTransaction convert(Object jsValue) {
                                    return getEngine().getConverter().asNative(jsValue, AuthorizedTransaction.class);
                                }
                             });
                         }

                        String nextPageToken = null;
                        String _nextPageToken = null;
                         // The third argument is read as a string and handed over unchanged.
                         if (args.length() > 2 && args.getType(2) != V8Value.UNDEFINED)
                         {
                            _nextPageToken = args.getString(2);
                            nextPageToken= _nextPageToken;
                         }

                        javaInterface.retrieveAuthorizedTransactions(error, transactionList, nextPageToken);
                    }
                }, "_");

                V8Object fn = callbackObject.getObject("_");
                callbackObject.release();
                return fn;
            }
        });
    }

    /**
     * The only result is the error, so a null error is the sole signal that the JS side reported
     * no error.
     */
    public interface VoidAuthorizationCallback {
        void voidAuthorization(RetailSDKException error);
    }

    /**
     * This is the simplest wrapper: it converts only the first argument and ignores any further
     * ones.
     */
    private static V8Object wrapJavaFn(final VoidAuthorizationCallback javaInterface)
    {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            @Override
            public V8Object call() throws Exception {
                V8Object callbackObject = getEngine().createJsObject();
                callbackObject.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object jsThis, V8Array args) {
                        RetailSDKException error = null;
                        V8Object _error = null;
                        if (args.length() > 0 && args.getType(0) != V8Value.UNDEFINED)
                        {
                            _error = args.getObject(0);
                            error = getEngine().getConverter().asNative(_error, RetailSDKException.class);
                        }

                        javaInterface.voidAuthorization(error);
                    }
                }, "_");

                V8Object fn = callbackObject.getObject("_");
                callbackObject.release();
                return fn;
            }
        });
    }
 

    /**
     * captureId is null when JS omits it or passes undefined, even if error is also null.
     */
    public interface CaptureAuthorizedTransactionCallback {
        void captureAuthorizedTransaction(RetailSDKException error, String captureId);
    }
    /**
     * Decodes (error, captureId) with the same length and undefined checks as the other wrappers.
     */
    private static V8Object wrapJavaFn(final CaptureAuthorizedTransactionCallback javaInterface)
    {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            @Override
            public V8Object call() throws Exception {
                V8Object callbackObject = getEngine().createJsObject();
                callbackObject.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object jsThis, V8Array args) {                 
                        RetailSDKException error = null;
                        V8Object _error = null;
                        if (args.length() > 0 && args.getType(0) != V8Value.UNDEFINED)
                        {
                            _error = args.getObject(0);
                            error = getEngine().getConverter().asNative(_error, RetailSDKException.class);
                        }

                        String captureId = null;
                        String _captureId = null;
                         // The second argument is read as a string and is not converted further.
                         if (args.length() > 1 && args.getType(1) != V8Value.UNDEFINED)
                         {
                            _captureId = args.getString(1);
                            captureId= _captureId;
                         }

                        javaInterface.captureAuthorizedTransaction(error, captureId);
                    }
                }, "_");

                V8Object fn = callbackObject.getObject("_");
                callbackObject.release();
                return fn;
            }
        });
    }



    /**
     * Shared by startOfflinePayment, stopOfflinePayment, startReplayOfflineTxns,
     * stopReplayOfflineTxns and getOfflinePaymentStatus.
     */
    public interface OfflinePaymentStatusCallback {
        void offlinePaymentStatus(RetailSDKException error, OfflinePaymentInfo info);
    }
    /**
     * Follows the same holder-and-release pattern as the other wrappers. The second argument
     * becomes an OfflinePaymentInfo through asNative.
     */
    private static V8Object wrapJavaFn(final OfflinePaymentStatusCallback javaInterface)
    {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            @Override
            public V8Object call() throws Exception {
                V8Object callbackObject = getEngine().createJsObject();
                callbackObject.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object jsThis, V8Array args) {                
                        RetailSDKException error = null;
                        V8Object _error = null;
                        if (args.length() > 0 && args.getType(0) != V8Value.UNDEFINED)
                        {
                            _error = args.getObject(0);
                            error = getEngine().getConverter().asNative(_error, RetailSDKException.class);
                        }

                        OfflinePaymentInfo info = null;
                        V8Object _info = null;
                         if (args.length() > 1 && args.getType(1) != V8Value.UNDEFINED)
                         {
                            _info = args.getObject(1);
                            // info is built only when JS passes a second argument that is not
                            // undefined, and otherwise stays null.
                            info = getEngine().getConverter().asNative(_info, OfflinePaymentInfo.class);
                         }

                        javaInterface.offlinePaymentStatus(error, info);
                    }
                }, "_");

                V8Object fn = callbackObject.getObject("_");
                callbackObject.release();
                return fn;
            }
        });
    }

}
