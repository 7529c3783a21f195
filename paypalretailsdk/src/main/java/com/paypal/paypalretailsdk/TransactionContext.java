/*
 * Wraps a JavaScript transaction object held in a V8 runtime and exposes it to Java as property
 * getters and setters, calls that drive a payment or refund, and handler registration. Every
 * access to the JS object, impl, is packaged as a Callable or Runnable and handed to the engine's
 * executor, so all V8 work passes through one place. Java callbacks become JS functions through
 * the private static wrapJavaFn overloads. Each of those functions converts its incoming JS
 * arguments to native types before it invokes the Java interface. Event observers are stored in
 * per-event maps from observer to wrapped function, so that removal can pass the same JS function
 * to removeListener and then release it.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.paypal.manticore.IManticoreTypeConverter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import com.eclipsesource.v8.V8Value;

/**
 * The type Transaction context.
 */
public class TransactionContext extends PayPalRetailObject {

    /**
     * Instantiates a new transaction context from a V8Object
     * @param jsValue JavaScript object reference
     */
    TransactionContext(V8Object jsValue) {
        // Hands the JS handle to the base class; every getter, setter and call below works on it
        // through impl.
        super(jsValue);
    }

    /**
     * Returns null when the JS value is null or undefined, otherwise wraps it in a new TransactionContext
     * @param jsValue JavaScript object reference
     * @return TransactionContext
     */

    static TransactionContext nativeInstanceForObject(V8Object jsValue){
        // Null is checked before isUndefined so that a null handle never has a method called on
        // it; both null and undefined give the caller no wrapper at all, rather than one around an
        // empty value.
        if(jsValue == null || jsValue.isUndefined())
            return null;
        return new TransactionContext(jsValue);
    }


    /**
     * Instantiates a new Transaction context.
     */
    protected TransactionContext() {}

    /**
     * Get invoice retail invoice.
     *
     * @return the retail invoice
     */
    public RetailInvoice getInvoice() {
        // Reads the invoice property on the executor and returns null when it is absent; otherwise
        // the JS object is converted to a RetailInvoice.
        return getEngine().getExecutor().run(new Callable<RetailInvoice>() {
            @Override
            public RetailInvoice call() {

                // getType returns a V8Value type code for the property; testing it first keeps
                // getObject from being called on a property that holds no object.
                int _jsType = impl.getType("invoice");
                if(_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
                    return null;

                V8Object _invoice = impl.getObject("invoice");
                // The converter maps the raw JS object to its Java wrapper type, so callers never
                // see the V8Object itself.
                return getEngine().getConverter().asNative(_invoice, RetailInvoice.class);
            }
        });
    }

    /**
     * Gets the type of the current transaction
     *
     * @return the type
     */
    public TransactionType getType() {
        // The value returned here is an enum, but a missing property does not produce null
        // directly.
        return getEngine().getExecutor().run(new Callable<TransactionType>() {
            @Override
            public TransactionType call() {

                int _jsType = impl.getType("type");
                // An undefined or null type property falls back to TransactionType.fromInt(0); for
                // example, an empty JS object gives fromInt(0), while a stored 2 gives fromInt(2).
                if(_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
                    return TransactionType.fromInt(0);

                // The property is read as an integer, the same form setType writes with getValue.
                int _type = impl.getInteger("type");
                return TransactionType.fromInt(_type);
            }
        });
    }

    /**
     * Sets the type.
     *
     */
    public void setType(final TransactionType value) {
        // Writes the type property on the executor; value must not be null, because getValue is
        // called on it inside the Runnable.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

            // add replaces any earlier value under the key, so the most recent setType call wins.
            impl.add("type", value.getValue()); 
            }
        });
    }

    /**
     * Get is signature required boolean.
     *
     * @return the boolean
     */
    public Boolean getIsSignatureRequired() {
        // A missing or null property reads as false rather than null, so callers can unbox the
        // result without a null check.
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {

                // Both UNDEFINED and NULL type codes count as absent before getBoolean is tried.
                int _jsType = impl.getType("isSignatureRequired");
                if(_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
                    return false;

                Boolean _isSignatureRequired = impl.getBoolean("isSignatureRequired");
                return _isSignatureRequired;
            }
        });
    }

    /**
     * Gets the digital card
     *
     * @return the object if it is defined or null
     */
    public DigitalCard getDigitalCard() {
        // Same read pattern as getInvoice, for the digitalCard property.
        return getEngine().getExecutor().run(new Callable<DigitalCard>() {
            @Override
            public DigitalCard call() {

                int _jsType = impl.getType("digitalCard");
                if(_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
                    return null;

                // The property is fetched as a JS object only after the type check has ruled out
                // undefined and null.
                V8Object _digitalCard = impl.getObject("digitalCard");
                // Converts the JS object into a DigitalCard via the engine's converter.
                return getEngine().getConverter().asNative(_digitalCard, DigitalCard.class);
            }
        });
    }

    /**
     * Sets the digital card.
     *
     * @param value
     */
    public void setDigitalCard(final DigitalCard value) {
        // Stores the converted card under digitalCard, the key getDigitalCard reads back.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

            // asJs turns the Java DigitalCard into the JS value that is stored, mirroring the
            // asNative call in the getter.
            impl.add("digitalCard", getEngine().getConverter().asJs(value)); 
            }
        });
    }

    /**
     * Gets the order id of this transaction
     *
     * @return the order id
     */
    public String getOrderId() {
        // Returns null for an absent order id and the raw string otherwise; no conversion is
        // applied.
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {

                // Undefined and null are both mapped to a Java null.
                int _jsType = impl.getType("orderId");
                if(_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
                    return null;

                String _orderId = impl.getString("orderId");
                return _orderId;
            }
        });
    }

    /**
     * Sets the order id of this transaction
     *
     * @param value
     */
    public void setOrderId(final String value) {
        // Writes the order id as a plain JS string under orderId.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

            // The string is stored as given; no trimming or validation happens here.
            impl.add("orderId", value); 
            }
        });
    }

    /**
     * Gets the total display footer.
     *
     * @return the footer
     */
    public String getTotalDisplayFooter() {
        // Same absent-to-null pattern as getOrderId, for totalDisplayFooter.
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {

                // A property that is missing or set to null returns null rather than an empty
                // string.
                int _jsType = impl.getType("totalDisplayFooter");
                if(_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
                    return null;

                String _totalDisplayFooter = impl.getString("totalDisplayFooter");
                return _totalDisplayFooter;
            }
        });
    }

    /**
     * Sets the total display footer.
     *
     * @param value
     */
    public void setTotalDisplayFooter(final String value) {
        // Stores the footer text under totalDisplayFooter, the key the getter reads.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

            // The value goes to the JS object unchanged.
            impl.add("totalDisplayFooter", value); 
            }
        });
    }


        /**
     * Gets the current state of the payment
     *
     * @return the current payment state, or null if undefined
     */
    public PaymentState getPaymentState() {
        // Asks the JS object for its current payment state by calling a method, not by reading a
        // property.
        return getEngine().getExecutor().run(new Callable<PaymentState>() {
        @Override
        public PaymentState call() {


            // getEmptyArray supplies the argument list for a JS call that takes no parameters.
            final V8Array args = getEngine().getEmptyArray();
            V8Object objectToExecuteOn = impl;
            int retVal;
            try {
                // executeIntegerFunction expects a number; when the JS method returns undefined it
                // throws V8ResultUndefined instead.
                retVal = objectToExecuteOn.executeIntegerFunction("getPaymentState", args);
            }
            catch (V8ResultUndefined err) {
                // An undefined result is reported as null, so callers must handle a missing state.
                return null;
            }
            // Maps the integer code returned by JS to the PaymentState enum.
            return PaymentState.fromInt(retVal);

        }
    });

    }
    /**
     * Returns the current TippingState for the payment, or null if the JS side returns undefined.
     *
     * @return the current tipping state
     */
    public TippingState getTippingState() {
        // Works like getPaymentState but calls getTippingState; an undefined JS result gives null
        // rather than a default enum value.
        return getEngine().getExecutor().run(new Callable<TippingState>() {
        @Override
        public TippingState call() {


            final V8Array args = getEngine().getEmptyArray();
            V8Object objectToExecuteOn = impl;
            int retVal;
            try {
                // The JS method must return a number for this call to succeed; undefined is caught
                // below.
                retVal = objectToExecuteOn.executeIntegerFunction("getTippingState", args);
            }
            catch (V8ResultUndefined err) {
                return null;
            }
            // The integer code is mapped through TippingState.fromInt.
            return TippingState.fromInt(retVal);

        }
    });

    }

    /**
     *  Clears the handler for the TransactionContext#ReaderTippingCompleted event
     */
    public void clearOnReaderTip() {
        // Calls clearOnReaderTip on the JS object with no arguments; nothing is returned to Java.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // No parameters, so the shared empty array is passed.
                final V8Array args = getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("clearOnReaderTip", args);
            }
        });
    }

    /**
     * Begins a payment with the given options.
     *
     * @param paymentOptions the payment options
     * @return the resulting TransactionContext, or null if undefined
     */
    public TransactionContext beginPayment(final TransactionBeginOptions paymentOptions) {
        // Starts a payment on the JS side and wraps whatever transaction object it returns.
        return getEngine().getExecutor().run(new Callable<TransactionContext>() {
            @Override
        public TransactionContext call() {

            // The options are converted to JS with asJs and passed as the single argument.
            final V8Array args = getEngine().createJsArray().push(getEngine().getConverter().asJs(paymentOptions));
            V8Object objectToExecuteOn = impl;
            V8Object retVal;
            try {
                // executeObjectFunction requires an object result; an undefined return raises
                // V8ResultUndefined.
                retVal = objectToExecuteOn.executeObjectFunction("beginPayment", args);
            }
            catch (V8ResultUndefined err) {
                // An undefined return from beginPayment becomes null for the caller.
                return null;
            }
            // The returned JS object is converted into a TransactionContext through the converter.
            return getEngine().getConverter().asNative(retVal, TransactionContext.class);

            }
        });

    }
    /**
     * Initiates a refund for the specified amount.
     *
     * @param promptForCardOptions whether to prompt for card options
     * @param amount The amount to refund
     * @return the resulting TransactionContext, or null if undefined
     */
    public TransactionContext beginRefund(final Boolean promptForCardOptions, final BigDecimal amount) {
        // Starts a refund; the amount is sent as a decimal and the result is wrapped the same way
        // beginPayment wraps its result.
        return getEngine().getExecutor().run(new Callable<TransactionContext>() {
            @Override
        public TransactionContext call() {

            // promptForCardOptions is pushed as a Boolean, and amount goes through asJsDecimal
            // rather than asJs, so the BigDecimal reaches JS in the converter's decimal form.
            final V8Array args = getEngine().createJsArray().push(promptForCardOptions).push(getEngine().getConverter().asJsDecimal(amount));
            V8Object objectToExecuteOn = impl;
            V8Object retVal;
            try {
                // Calls beginRefund with the two arguments in the order (promptForCardOptions,
                // amount).
                retVal = objectToExecuteOn.executeObjectFunction("beginRefund", args);
            }
            catch (V8ResultUndefined err) {
                // Undefined from JS yields null instead of a wrapper.
                return null;
            }
            return getEngine().getConverter().asNative(retVal, TransactionContext.class);

            }
        });

    }
    /**
     * Initiates a refund for the specified amount with a refund tag.
     *
     * @param promptForCardOptions whether to prompt for card options
     * @param amount The amount to refund
     * @param refundTag A value used to identify the transaction being refunded
     * @return TransactionContext
     */
    public TransactionContext beginRefund(final Boolean promptForCardOptions, final BigDecimal amount, final String refundTag) {
        // The three-argument overload calls a separate JS method, beginRefundWithTag, rather than
        // beginRefund with an extra argument.
        return getEngine().getExecutor().run(new Callable<TransactionContext>() {
            @Override
        public TransactionContext call() {

            // Arguments are pushed in the order (promptForCardOptions, amount, refundTag); the tag
            // is passed as a plain string.
            final V8Array args = getEngine().createJsArray().push(promptForCardOptions).push(getEngine().getConverter().asJsDecimal(amount)).push(refundTag);
            V8Object objectToExecuteOn = impl;
            V8Object retVal;
            try {
                // Only the JS method name and the appended tag differ from the two-argument
                // overload.
                retVal = objectToExecuteOn.executeObjectFunction("beginRefundWithTag", args);
            }
            catch (V8ResultUndefined err) {
                return null;
            }
            return getEngine().getConverter().asNative(retVal, TransactionContext.class);

            }
        });

    }
    /**
     * Returns whether or not this transaction represents a refund
     *
     * @return whether or not this transaction is a refund
     */
    public Boolean isRefund() {
        // Unlike getIsSignatureRequired, an undefined result here gives null rather than false, so
        // unboxing the returned Boolean needs a null check.
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
        public Boolean call() {

            final V8Array args = getEngine().getEmptyArray();
            V8Object objectToExecuteOn = impl;
            try {
                // executeBooleanFunction throws V8ResultUndefined when the JS method returns
                // undefined.
                Boolean retVal = objectToExecuteOn.executeBooleanFunction("isRefund", args);
                return retVal;
            }
            catch (V8ResultUndefined err) {
                return null;
            }

            }
        });

    }
    /**
     * Deactivate formFactors.
     *
     * @param formFactors the form factors
     * @param callback    the callback
     */
    public void deactivateFormFactors(final List<FormFactor> formFactors, final CompleteCallback callback) {
        // Sends a list of form factors to JS together with a completion callback.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // toJsArray builds the JS array with the element converter given here; each
                // FormFactor is pushed as its integer value, so a list of two form factors reaches
                // JS as a two-number array, followed by the wrapped callback as the second
                // argument.
                final V8Array args = getEngine().createJsArray().push(getEngine().getConverter().toJsArray(formFactors, new IManticoreTypeConverter.JsElementConverter<FormFactor>() {
                    @Override
                    public void push(V8Array dest, FormFactor nativeValue) {
                        dest.push(nativeValue.getValue());
                    }
                })).push(wrapJavaFn(callback));
                V8Object objectToExecuteOn = impl;
                // The JS side reports completion through the wrapped CompleteCallback, which
                // receives only an error or null.
                objectToExecuteOn.executeVoidFunction("deactivateFormFactors", args);
            }
        });
    }
    /**
     * Clears the current transaction.
     *
     * @param callback called on completion
     */
    public void clear(final CompleteCallback callback) {
        // Clears the transaction on the JS side; the outcome arrives later through the callback,
        // not as a return value.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // The callback is turned into a JS function by wrapJavaFn before it is pushed.
                final V8Array args = getEngine().createJsArray().push(wrapJavaFn(callback));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("clear", args);
            }
        });
    }
    /**
     * Returns whether or not the payment process is currently in retry or in progress.
     *
     * @return Whether or not the payment process is in retry or in progress
     */
    public Boolean isPaymentInRetryOrProgress() {
        // Same undefined-to-null handling as isRefund, for isPaymentInRetryOrProgress.
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
        public Boolean call() {

            final V8Array args = getEngine().getEmptyArray();
            V8Object objectToExecuteOn = impl;
            try {
                // The JS method is expected to return a boolean; any other undefined result is
                // caught below.
                Boolean retVal = objectToExecuteOn.executeBooleanFunction("isPaymentInRetryOrProgress", args);
                return retVal;
            }
            catch (V8ResultUndefined err) {
                return null;
            }

            }
        });

    }
    /**
     * Requests cancellation of the current payment transaction.
     *
     * @param handler will be called when cancellation has been processed.
     */
    public void requestPaymentCancellation(final CancellationHandlerCallback handler) {
        // Passes a cancellation handler to the JS side; the result is delivered to that handler,
        // not returned here.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // The wrapped handler is later called with an error and a message, converted by
                // the CancellationHandlerCallback wrapper.
                final V8Array args = getEngine().createJsArray().push(wrapJavaFn(handler));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("requestPaymentCancellation", args);
            }
        });
    }
    /**
     * Requests cancellation of the current digital card transaction.
     *
     * @param voidCompletedHandler will be called when cancellation has been processed.
     */
    public void requestDigitalCardCancellation(final VoidCompletedCallback voidCompletedHandler) {
        // Asks the JS side to cancel a digital card transaction; the handler later receives an
        // error and a TransactionRecord.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // The VoidCompletedCallback wrapper converts the second JS argument into a
                // TransactionRecord.
                final V8Array args = getEngine().createJsArray().push(wrapJavaFn(voidCompletedHandler));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("requestDigitalCardCancellation", args);
            }
        });
    }
    /**
     * Drop handlers.
     */
    public void dropHandlers() {
        // Calls dropHandlers on the JS object; the observer maps kept in this class are not
        // touched by this call.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // No arguments are needed, so the shared empty array is used.
                final V8Array args = getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("dropHandlers", args);
            }
        });
    }
    /**
     * Discards a presented Card.
     *
     * @param card
     */
    public void discardPresentedCard(final Card card) {
        // Converts the card with asJs and passes it as the only argument to discardPresentedCard.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // The Card wrapper is converted back to its JS form for the call.
                final V8Array args = getEngine().createJsArray().push(getEngine().getConverter().asJs(card));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("discardPresentedCard", args);
            }
        });
    }
    /**
     * Continues the process of taking payment with a card and a tag
     *
     * @param card
     * @param tag
     */
    public void continueWithCard(final Card card, final String tag) {
        // Although this overload shares its Java name with the one-argument version, it calls a
        // different JS method, continueWithCardAndTag.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // Arguments are pushed as (card, tag); the tag is passed as a plain string.
                final V8Array args = getEngine().createJsArray().push(getEngine().getConverter().asJs(card)).push(tag);
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("continueWithCardAndTag", args);
            }
        });
    }
    /**
     * Continue with digital card.
     *
     * @param digitalCard the digital card
     */
    public void continueWithDigitalCard(final DigitalCard digitalCard) {
        // Hands the converted digital card to continueWithDigitalCard on the JS side.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // asJs turns the DigitalCard into the JS argument.
                final V8Array args = getEngine().createJsArray().push(getEngine().getConverter().asJs(digitalCard));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("continueWithDigitalCard", args);
            }
        });
    }
    /**
     * Continues the process of taking payment with a card
     *
     * @param card
     */
    public void continueWithCard(final Card card) {
        // The one-argument overload calls continueWithCard with the card alone.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // Only the converted card is pushed; no tag is sent.
                final V8Array args = getEngine().createJsArray().push(getEngine().getConverter().asJs(card));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("continueWithCard", args);
            }
        });
    }
    /**
     * Starts invoice sync.
     */
    public void startInvoiceSync() {
        // Fire-and-forget call; nothing comes back to Java.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // The JS method takes no parameters.
                final V8Array args = getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("startInvoiceSync", args);
            }
        });
    }
    /**
     * Sync invoice once.
     */
    public void syncInvoiceOnce() {
        // Same no-argument pattern as startInvoiceSync, calling syncInvoiceOnce.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // The empty array carries no parameters.
                final V8Array args = getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("syncInvoiceOnce", args);
            }
        });
    }
    /**
     * Continues the process of taking a payment with cash.
     */
    public void continueWithCash() {
        // Calls continueWithCash with no arguments.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // No parameters, so the empty array is passed.
                final V8Array args = getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("continueWithCash", args);
            }
        });
    }
    /**
     * Continues the process of taking a payment with a QR code
     */
    public void continueWithQRC() {
        // Calls continueWithQRC with no arguments; QR status updates arrive through the handler
        // set by setQRCStatusHandler.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // No parameters, so the empty array is passed.
                final V8Array args = getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("continueWithQRC", args);
            }
        });
    }
    /**
     * Continues the process of taking a payment with check.
     */
    public void continueWithCheck() {
        // Calls continueWithCheck with no arguments.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // No parameters, so the empty array is passed.
                final V8Array args = getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("continueWithCheck", args);
            }
        });
    }
    /**
     * Sets the signature collector callback.
     *
     * @param collector the collector
     */
    public void setSignatureCollector(final SignatureCollectorCallback collector) {
        // Each call wraps the collector into a new JS function and passes it to the JS setter;
        // unlike the observer methods below, the wrapped function is not kept on the Java side.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // The wrapper converts the JS argument into a SignatureReceiver before invoking
                // the collector.
                final V8Array args = getEngine().createJsArray().push(wrapJavaFn(collector));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("setSignatureCollector", args);
            }
        });
    }
    /**
     * Sets the token expired handler.
     *
     * @param expirationHandler called with a TokenExpirationHandler instance
     */
    public void setTokenExpiredHandler(final TokenExpirationHandlerCallback expirationHandler) {
        // Wraps the handler so that the JS side can pass a TokenExpirationHandler object, which is
        // converted before the Java callback runs.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // The wrapped function is the only argument.
                final V8Array args = getEngine().createJsArray().push(wrapJavaFn(expirationHandler));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("setTokenExpiredHandler", args);
            }
        });
    }
    /**
     * Sets the card inserted callback.
     *
     * @param cardInsertedHandler called with a CardInsertedHandler instance
     */
    public void setCardInsertedHandler(final CardInsertedHandlerCallback cardInsertedHandler) {
        // Wraps the handler so that its single JS argument is converted into a
        // CardInsertedHandler.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // The wrapped function is the only argument.
                final V8Array args = getEngine().createJsArray().push(wrapJavaFn(cardInsertedHandler));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("setCardInsertedHandler", args);
            }
        });
    }
    /**
     * Sets the capture handler.
     *
     * @param captureHandler the capture handler
     */
    public void setCaptureHandler(final OnAuthCompleteCallback captureHandler) {
        // The wrapped capture handler receives three converted arguments: an error, a
        // CaptureHandler and a TransactionRecord.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // The wrapped function is the only argument.
                final V8Array args = getEngine().createJsArray().push(wrapJavaFn(captureHandler));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("setCaptureHandler", args);
            }
        });
    }
    /**
     * Sets a callback to be used when a card is presented.
     *
     * @param cardPresentedHandler
     */
    public void setCardPresentedHandler(final CardPresentedCallback cardPresentedHandler) {
        // The wrapped function converts the presented card before calling the Java handler.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // The wrapped function is the only argument.
                final V8Array args = getEngine().createJsArray().push(wrapJavaFn(cardPresentedHandler));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("setCardPresentedHandler", args);
            }
        });
    }
    /**
     * Sets a callback to be called with QR code status updates
     *
     * @param qrcStatusHandler
     */
    public void setQRCStatusHandler(final OnQRCStatusCallback qrcStatusHandler) {
        // The wrapped function receives an error and a QRCRecord.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // The wrapped function is the only argument.
                final V8Array args = getEngine().createJsArray().push(wrapJavaFn(qrcStatusHandler));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("setQRCStatusHandler", args);
            }
        });
    }
    /**
     * Sets the completed handler.
     *
     * @param completedHandler the completed handler
     */
    public void setCompletedHandler(final TransactionCompletedCallback completedHandler) {
        // The completion handler is called from JS with an error and a TransactionRecord, either
        // of which may arrive as null.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // The wrapped function is the only argument.
                final V8Array args = getEngine().createJsArray().push(wrapJavaFn(completedHandler));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("setCompletedHandler", args);
            }
        });
    }
    /**
     * Sets the vault completed handler.
     *
     * @param completedHandler the completed handler
     */
    public void setVaultCompletedHandler(final VaultCompletedCallback completedHandler) {
        // The vault handler gets a VaultRecord as its second argument instead of a
        // TransactionRecord.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // The wrapped function is the only argument.
                final V8Array args = getEngine().createJsArray().push(wrapJavaFn(completedHandler));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("setVaultCompletedHandler", args);
            }
        });
    }
    /**
     * Sets the handler called when an offline transaction is added.
     *
     * @param addedHandler is passed a OfflineTransactionRecord
     */
    public void setOfflineTransactionAdditionHandler(final OfflineTransactionAddedCallback addedHandler) {
        // The handler receives an error and an OfflineTransactionRecord.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // The wrapped function is the only argument.
                final V8Array args = getEngine().createJsArray().push(wrapJavaFn(addedHandler));
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("setOfflineTransactionAdditionHandler", args);
            }
        });
    }
    /**
     * Sets the names of additional receipt options and the handler that is called with the index and name of the selected option.
     *
     * @param additionalReceiptOptions array of receipt options
     * @param receiptHandler is called with the index, the name of the selected option and the transaction record.
     */
    public void setAdditionalReceiptOptions(final List<String> additionalReceiptOptions, final ReceiptOptionHandlerCallback receiptHandler) {
        // Sends the option names and the handler together in one call, so both are set at once.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {

                // Names are pushed as plain strings in list order; for a list ["A", "B"] the JS
                // side receives a two-string array, followed by the wrapped handler.
                final V8Array args = getEngine().createJsArray().push(getEngine().getConverter().toJsArray(additionalReceiptOptions, new IManticoreTypeConverter.JsElementConverter<String>() {
                    @Override
                    public void push(V8Array dest, String nativeValue) {
                            dest.push(nativeValue);
                    }
                })).push(wrapJavaFn(receiptHandler));
                V8Object objectToExecuteOn = impl;
                // The handler later gets an index, a name and a record, converted by the
                // ReceiptOptionHandlerCallback wrapper.
                objectToExecuteOn.executeVoidFunction("setAdditionalReceiptOptions", args);
            }
        });
    }
    /**
     * Returns the JSON representation of the underlying JS object.
     *
     * @return the string
     */
    public String toString() {
        // Overrides Object.toString with a round trip into V8.
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
        public String call() {
            // Uses the global JSON object, so the text is whatever JSON.stringify produces for
            // impl; functions and undefined-valued fields are left out by JSON rules.
            V8Object objectToExecuteOn = getEngine().getJsObject("JSON");

            // impl is the single argument passed to stringify.
            final V8Array args = getEngine().createJsArray().push(impl);
            String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
            return retVal;

            }
        });

    }
    /**
     * Adds an observer for the contactlessReaderDeactivated event.
     *
     * @param observer the observer
     */
    public void addContactlessReaderDeactivatedObserver(ContactlessReaderDeactivatedObserver observer) {
        // The handler map is created lazily on the first add, so it stays null until then.
        if (contactlessReaderDeactivatedHandlers == null) {
            contactlessReaderDeactivatedHandlers = new HashMap<>();
        } else if (contactlessReaderDeactivatedHandlers.containsKey(observer)) {
            // Re-adding an observer that is already registered first removes its old JS listener
            // and releases it, so at most one listener exists per observer key.
            removeContactlessReaderDeactivatedObserver(observer);
        }
        // wrapJavaFn runs on the executor itself, so it is called here, outside the Runnable
        // below.
        final V8Object wrapped = wrapJavaFn(observer);
        getEngine().getExecutor().run(new Runnable() {
        @Override
        public void run() {

            // Registers the wrapped function through the JS object's on(eventName, fn) call.
            impl.executeVoidFunction("on", getEngine().createJsArray()
                .push("contactlessReaderDeactivated").push(wrapped));
            }
        });

        // The map entry is added only after on has been called, so it records the function that JS
        // actually holds.
        contactlessReaderDeactivatedHandlers.put(observer, wrapped);
    }

    /**
     * Remove observer contactlessReaderDeactivated.
     *
     * @param observer the observer
     */
    public void removeContactlessReaderDeactivatedObserver(ContactlessReaderDeactivatedObserver observer) {
        // Does nothing when the map is null or the observer was never added.
        if (contactlessReaderDeactivatedHandlers != null && contactlessReaderDeactivatedHandlers.containsKey(observer)) {
            // The stored function is needed because removeListener matches by the same function
            // object that on received.
            final V8Object wrapped = contactlessReaderDeactivatedHandlers.get(observer);
            getEngine().getExecutor().run(new Runnable() {
                @Override
                public void run() {

                    // Unregisters the listener on the JS side before its handle is released.
                    impl.executeVoidFunction("removeListener", getEngine().createJsArray()
                        .push("contactlessReaderDeactivated").push(wrapped));
                    // Releasing after removeListener frees the Java-side handle once JS no longer
                    // needs it from here.
                    wrapped.release();
                }
            });

            // Drops the entry so that a later add starts from scratch.
            contactlessReaderDeactivatedHandlers.remove(observer);
        }
    }
    /**
     * Maps each observer to the JS function registered for it; HashMap equality decides when two
     * observers count as the same one. It is null until the first add.
     */
    private Map<ContactlessReaderDeactivatedObserver, V8Object> contactlessReaderDeactivatedHandlers;

    /**
     * Adds an observer for the contactlessReaderActivated event.
     *
     * @param observer the observer
     */
    public void addContactlessReaderActivatedObserver(ContactlessReaderActivatedObserver observer) {
        // Same lazy map and replace-on-re-add steps as the deactivated observer, for the
        // contactlessReaderActivated event.
        if (contactlessReaderActivatedHandlers == null) {
            contactlessReaderActivatedHandlers = new HashMap<>();
        } else if (contactlessReaderActivatedHandlers.containsKey(observer)) {
            removeContactlessReaderActivatedObserver(observer);
        }
        // Wrapped outside the Runnable, as wrapJavaFn runs on the executor itself.
        final V8Object wrapped = wrapJavaFn(observer);
        getEngine().getExecutor().run(new Runnable() {
        @Override
        public void run() {

            // Subscribes the wrapped function to contactlessReaderActivated.
            impl.executeVoidFunction("on", getEngine().createJsArray()
                .push("contactlessReaderActivated").push(wrapped));
            }
        });

        // Keeps the function so that removal can hand the same object to removeListener.
        contactlessReaderActivatedHandlers.put(observer, wrapped);
    }

    /**
     * Remove observer contactlessReaderActivated.
     *
     * @param observer the observer
     */
    public void removeContactlessReaderActivatedObserver(ContactlessReaderActivatedObserver observer) {
        // Same guard as the deactivated variant: a missing map or an unknown observer is a no-op.
        if (contactlessReaderActivatedHandlers != null && contactlessReaderActivatedHandlers.containsKey(observer)) {
            final V8Object wrapped = contactlessReaderActivatedHandlers.get(observer);
            getEngine().getExecutor().run(new Runnable() {
                @Override
                public void run() {

                    // Unsubscribes first, then releases the handle.
                    impl.executeVoidFunction("removeListener", getEngine().createJsArray()
                        .push("contactlessReaderActivated").push(wrapped));
                    wrapped.release();
                }
            });

            contactlessReaderActivatedHandlers.remove(observer);
        }
    }
    /**
     * Observer-to-function map for contactlessReaderActivated; it is null until the first add.
     */
    private Map<ContactlessReaderActivatedObserver, V8Object> contactlessReaderActivatedHandlers;

    /**
     * Adds an observer for the pinEntry event.
     *
     * @param observer the observer
     */
    public void addPinEntryObserver(PinEntryObserver observer) {
        // Lazy map creation and replacement of a duplicate, as in the other observer pairs.
        if (pinEntryHandlers == null) {
            pinEntryHandlers = new HashMap<>();
        } else if (pinEntryHandlers.containsKey(observer)) {
            removePinEntryObserver(observer);
        }
        // The wrapper converts four JS arguments into the pinEntry parameters, with defaults for
        // missing ones.
        final V8Object wrapped = wrapJavaFn(observer);
        getEngine().getExecutor().run(new Runnable() {
        @Override
        public void run() {

            // Subscribes the wrapped function to the pinEntry event.
            impl.executeVoidFunction("on", getEngine().createJsArray()
                .push("pinEntry").push(wrapped));
            }
        });

        // Stores the wrapped function for later removal.
        pinEntryHandlers.put(observer, wrapped);
    }

    /**
     * Remove observer pinEntry.
     *
     * @param observer the observer
     */
    public void removePinEntryObserver(PinEntryObserver observer) {
        // Removes only observers that were added; other calls do nothing.
        if (pinEntryHandlers != null && pinEntryHandlers.containsKey(observer)) {
            final V8Object wrapped = pinEntryHandlers.get(observer);
            getEngine().getExecutor().run(new Runnable() {
                @Override
                public void run() {

                    // removeListener gets the identical function stored at add time.
                    impl.executeVoidFunction("removeListener", getEngine().createJsArray()
                        .push("pinEntry").push(wrapped));
                    wrapped.release();
                }
            });

            pinEntryHandlers.remove(observer);
        }
    }
    /**
     * Observer-to-function map for pinEntry; it is null until the first add.
     */
    private Map<PinEntryObserver, V8Object> pinEntryHandlers;

    /**
     * Adds an observer for the willPresentSignature event.
     *
     * @param observer the observer
     */
    public void addWillPresentSignatureObserver(WillPresentSignatureObserver observer) {
        // Same add pattern, for willPresentSignature, whose observer takes no arguments.
        if (willPresentSignatureHandlers == null) {
            willPresentSignatureHandlers = new HashMap<>();
        } else if (willPresentSignatureHandlers.containsKey(observer)) {
            removeWillPresentSignatureObserver(observer);
        }
        // Wrapped before the Runnable runs, so the executor call inside wrapJavaFn is not nested
        // within it.
        final V8Object wrapped = wrapJavaFn(observer);
        getEngine().getExecutor().run(new Runnable() {
        @Override
        public void run() {

            // Subscribes the wrapped function to willPresentSignature.
            impl.executeVoidFunction("on", getEngine().createJsArray()
                .push("willPresentSignature").push(wrapped));
            }
        });

        // Remembers the function for removeWillPresentSignatureObserver.
        willPresentSignatureHandlers.put(observer, wrapped);
    }

    /**
     * Remove observer willPresentSignature.
     *
     * @param observer the observer
     */
    public void removeWillPresentSignatureObserver(WillPresentSignatureObserver observer) {
        // No-op unless the observer is present in the map.
        if (willPresentSignatureHandlers != null && willPresentSignatureHandlers.containsKey(observer)) {
            final V8Object wrapped = willPresentSignatureHandlers.get(observer);
            getEngine().getExecutor().run(new Runnable() {
                @Override
                public void run() {

                    impl.executeVoidFunction("removeListener", getEngine().createJsArray()
                        .push("willPresentSignature").push(wrapped));
                    // The handle is released only after JS has dropped the listener.
                    wrapped.release();
                }
            });

            willPresentSignatureHandlers.remove(observer);
        }
    }
    /**
     * Observer-to-function map for willPresentSignature; it is null until the first add.
     */
    private Map<WillPresentSignatureObserver, V8Object> willPresentSignatureHandlers;

    /**
     * Adds an observer for the readerTippingCompleted event.
     *
     * @param observer the observer
     */
    public void addReaderTippingCompletedObserver(ReaderTippingCompletedObserver observer) {
        // Same add pattern, for readerTippingCompleted, whose observer receives a BigDecimal tip
        // amount.
        if (readerTippingCompletedHandlers == null) {
            readerTippingCompletedHandlers = new HashMap<>();
        } else if (readerTippingCompletedHandlers.containsKey(observer)) {
            removeReaderTippingCompletedObserver(observer);
        }
        // The wrapper converts the tip with asNativeDecimal before calling the observer.
        final V8Object wrapped = wrapJavaFn(observer);
        getEngine().getExecutor().run(new Runnable() {
        @Override
        public void run() {

            // Subscribes the wrapped function to readerTippingCompleted.
            impl.executeVoidFunction("on", getEngine().createJsArray()
                .push("readerTippingCompleted").push(wrapped));
            }
        });

        // Keeps the function so that the matching remove can unsubscribe it.
        readerTippingCompletedHandlers.put(observer, wrapped);
    }

    /**
     * Remove observer readerTippingCompleted.
     *
     * @param observer the observer
     */
    public void removeReaderTippingCompletedObserver(ReaderTippingCompletedObserver observer) {
        // Returns without effect when the observer was never added.
        if (readerTippingCompletedHandlers != null && readerTippingCompletedHandlers.containsKey(observer)) {
            final V8Object wrapped = readerTippingCompletedHandlers.get(observer);
            getEngine().getExecutor().run(new Runnable() {
                @Override
                public void run() {

                    impl.executeVoidFunction("removeListener", getEngine().createJsArray()
                        .push("readerTippingCompleted").push(wrapped));
                    // Released after removeListener, so JS no longer calls a released handle
                    // registered from here.
                    wrapped.release();
                }
            });

            readerTippingCompletedHandlers.remove(observer);
        }
    }
    /**
     * Observer-to-function map for readerTippingCompleted; it is null until the first add.
     */
    private Map<ReaderTippingCompletedObserver, V8Object> readerTippingCompletedHandlers;

    /**
     * Adds an observer for the didCompleteSignature event.
     *
     * @param observer the observer
     */
    public void addDidCompleteSignatureObserver(DidCompleteSignatureObserver observer) {
        // Same add pattern, for didCompleteSignature, whose observer receives only an error.
        if (didCompleteSignatureHandlers == null) {
            didCompleteSignatureHandlers = new HashMap<>();
        } else if (didCompleteSignatureHandlers.containsKey(observer)) {
            removeDidCompleteSignatureObserver(observer);
        }
        // The wrapper converts the first JS argument into a RetailSDKException.
        final V8Object wrapped = wrapJavaFn(observer);
        getEngine().getExecutor().run(new Runnable() {
        @Override
        public void run() {

            // Subscribes the wrapped function to didCompleteSignature.
            impl.executeVoidFunction("on", getEngine().createJsArray()
                .push("didCompleteSignature").push(wrapped));
            }
        });

        // Stores the function for removal.
        didCompleteSignatureHandlers.put(observer, wrapped);
    }

    /**
     * Remove observer didCompleteSignature.
     *
     * @param observer the observer
     */
    public void removeDidCompleteSignatureObserver(DidCompleteSignatureObserver observer) {
        // Only registered observers are removed.
        if (didCompleteSignatureHandlers != null && didCompleteSignatureHandlers.containsKey(observer)) {
            final V8Object wrapped = didCompleteSignatureHandlers.get(observer);
            getEngine().getExecutor().run(new Runnable() {
                @Override
                public void run() {

                    impl.executeVoidFunction("removeListener", getEngine().createJsArray()
                        .push("didCompleteSignature").push(wrapped));
                    // Unsubscribe, then release, in the same order as the other remove methods.
                    wrapped.release();
                }
            });

            didCompleteSignatureHandlers.remove(observer);
        }
    }
    /**
     * Observer-to-function map for didCompleteSignature; it is null until the first add.
     */
    private Map<DidCompleteSignatureObserver, V8Object> didCompleteSignatureHandlers;

    // The wrappers below skip arguments that are undefined.
    private static V8Object wrapJavaFn(final TransactionCompletedCallback javaInterface)   {
        // Builds a JS function backed by Java. A Java method is registered on a throwaway JS
        // object under the key "_", that property is read back as a function handle, and the
        // holder object is released. The method is static, so the function keeps no reference to
        // any TransactionContext; the caller owns the returned handle.
        return getEngine().getExecutor().run(new Callable<V8Object>() {
        @Override
        public V8Object call() throws Exception {

            V8Object _object = getEngine().createJsObject();
            // registerJavaMethod makes the JS property "_" call invoke with the JS this and the
            // argument array.
            _object.registerJavaMethod(new JavaVoidCallback() {
                @Override
                public void invoke(V8Object jsThis, V8Array args) {

                    V8Object jserror = null;
                    RetailSDKException _error = null;
                    // Only undefined is skipped here. A JS null is not filtered, unlike the
                    // property getters, which test both codes. A missing or undefined first
                    // argument leaves _error null, so the callback sees null for "no error".
                    if(args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                        jserror = args.getObject(0);
                        _error = getEngine().getConverter().asNative(jserror, RetailSDKException.class);
                    }
                    V8Object jsrecord = null;
                    TransactionRecord _record = null;
                    // The record is read from index 1; a call that passes only an error leaves
                    // _record null.
                    if(args.length() > 1 && args.getType(1) != V8Value.UNDEFINED) {
                        jsrecord = args.getObject(1);
                        _record = getEngine().getConverter().asNative(jsrecord, TransactionRecord.class);
                    }
                        // The error and the record are converted independently, so the callback
                        // can receive both, either one or neither.
                        javaInterface.transactionCompleted( _error,  _record);
                    }
            }, "_");
            // The function handle stays valid after its holder object is released on the next
            // line.
            V8Object fn = _object.getObject("_");
            _object.release();
            return fn;
        }
        });
    }

    /**
     * Same construction as the TransactionCompletedCallback wrapper; the second argument becomes a
     * VaultRecord.
     */
    private static V8Object wrapJavaFn(final VaultCompletedCallback javaInterface)   {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
        @Override
        public V8Object call() throws Exception {

            V8Object _object = getEngine().createJsObject();
            _object.registerJavaMethod(new JavaVoidCallback() {
                @Override
                public void invoke(V8Object jsThis, V8Array args) {

                    V8Object jserror = null;
                    RetailSDKException _error = null;
                    // Index 0 is the error; undefined or missing leaves it null.
                    if(args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                        jserror = args.getObject(0);
                        _error = getEngine().getConverter().asNative(jserror, RetailSDKException.class);
                    }
                    V8Object jsrecord = null;
                    VaultRecord _record = null;
                    // Index 1 is converted to a VaultRecord when present.
                    if(args.length() > 1 && args.getType(1) != V8Value.UNDEFINED) {
                        jsrecord = args.getObject(1);
                        _record = getEngine().getConverter().asNative(jsrecord, VaultRecord.class);
                    }
                        // Invokes the vault callback with whatever was converted.
                        javaInterface.vaultCompleted( _error,  _record);
                    }
            }, "_");
            V8Object fn = _object.getObject("_");
            _object.release();
            return fn;
        }
        });
    }

    /**
     * Same two-argument shape; the second argument becomes an OfflineTransactionRecord.
     */
    private static V8Object wrapJavaFn(final OfflineTransactionAddedCallback javaInterface)   {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
        @Override
        public V8Object call() throws Exception {

            V8Object _object = getEngine().createJsObject();
            _object.registerJavaMethod(new JavaVoidCallback() {
                @Override
                public void invoke(V8Object jsThis, V8Array args) {

                    V8Object jserror = null;
                    RetailSDKException _error = null;
                    if(args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                        jserror = args.getObject(0);
                        _error = getEngine().getConverter().asNative(jserror, RetailSDKException.class);
                    }
                    V8Object jsrecord = null;
                    OfflineTransactionRecord _record = null;
                    // The record is converted only when JS supplies a second, defined argument.
                    if(args.length() > 1 && args.getType(1) != V8Value.UNDEFINED) {
                        jsrecord = args.getObject(1);
                        _record = getEngine().getConverter().asNative(jsrecord, OfflineTransactionRecord.class);
                    }
                        // Passes the error and the offline record to the Java handler.
                        javaInterface.offlineTransactionAdded( _error,  _record);
                    }
            }, "_");
            V8Object fn = _object.getObject("_");
            _object.release();
            return fn;
        }
        });
    }

    /**
     * Two-argument wrapper whose second argument becomes a QRCRecord.
     */
    private static V8Object wrapJavaFn(final OnQRCStatusCallback javaInterface)   {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
        @Override
        public V8Object call() throws Exception {

            V8Object _object = getEngine().createJsObject();
            _object.registerJavaMethod(new JavaVoidCallback() {
                @Override
                public void invoke(V8Object jsThis, V8Array args) {

                    V8Object jserror = null;
                    RetailSDKException _error = null;
                    if(args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                        jserror = args.getObject(0);
                        _error = getEngine().getConverter().asNative(jserror, RetailSDKException.class);
                    }
                    V8Object jsqrcRecord = null;
                    QRCRecord _qrcRecord = null;
                    // The QR record sits at index 1.
                    if(args.length() > 1 && args.getType(1) != V8Value.UNDEFINED) {
                        jsqrcRecord = args.getObject(1);
                        _qrcRecord = getEngine().getConverter().asNative(jsqrcRecord, QRCRecord.class);
                    }
                        // Forwards the status update to Java; both values may be null.
                        javaInterface.onQRCStatus( _error,  _qrcRecord);
                    }
            }, "_");
            V8Object fn = _object.getObject("_");
            _object.release();
            return fn;
        }
        });
    }

    /**
     * One-argument wrapper: the presented card, or null when JS passes none or undefined.
     */
    private static V8Object wrapJavaFn(final CardPresentedCallback javaInterface)   {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
        @Override
        public V8Object call() throws Exception {

            V8Object _object = getEngine().createJsObject();
            _object.registerJavaMethod(new JavaVoidCallback() {
                @Override
                public void invoke(V8Object jsThis, V8Array args) {

                    V8Object jscard = null;
                    Card _card = null;
                    if(args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                        jscard = args.getObject(0);
                        // Converts the JS card into a Card wrapper.
                        _card = getEngine().getConverter().asNative(jscard, Card.class);
                    }
                        // The handler runs with the converted card.
                        javaInterface.cardPresented( _card);
                    }
            }, "_");
            V8Object fn = _object.getObject("_");
            _object.release();
            return fn;
        }
        });
    }

    /**
     * One-argument wrapper that converts index 0 into a SignatureReceiver.
     */
    private static V8Object wrapJavaFn(final SignatureCollectorCallback javaInterface)   {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
        @Override
        public V8Object call() throws Exception {

            V8Object _object = getEngine().createJsObject();
            _object.registerJavaMethod(new JavaVoidCallback() {
                @Override
                public void invoke(V8Object jsThis, V8Array args) {

                    V8Object jssignatureReceiver = null;
                    SignatureReceiver _signatureReceiver = null;
                    if(args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                        jssignatureReceiver = args.getObject(0);
                        // The receiver object comes from JS and is wrapped before use.
                        _signatureReceiver = getEngine().getConverter().asNative(jssignatureReceiver, SignatureReceiver.class);
                    }
                        // Calls the collector with the receiver, or with null if none was given.
                        javaInterface.signatureCollector( _signatureReceiver);
                    }
            }, "_");
            V8Object fn = _object.getObject("_");
            _object.release();
            return fn;
        }
        });
    }

    /**
     * One-argument wrapper that converts index 0 into a TokenExpirationHandler.
     */
    private static V8Object wrapJavaFn(final TokenExpirationHandlerCallback javaInterface)   {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
        @Override
        public V8Object call() throws Exception {

            V8Object _object = getEngine().createJsObject();
            _object.registerJavaMethod(new JavaVoidCallback() {
                @Override
                public void invoke(V8Object jsThis, V8Array args) {

                    V8Object jstokenExpirationHandler = null;
                    TokenExpirationHandler _tokenExpirationHandler = null;
                    if(args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                        jstokenExpirationHandler = args.getObject(0);
                        _tokenExpirationHandler = getEngine().getConverter().asNative(jstokenExpirationHandler, TokenExpirationHandler.class);
                    }
                        // Calls the Java handler with the converted object or null.
                        javaInterface.tokenExpirationHandler( _tokenExpirationHandler);
                    }
            }, "_");
            V8Object fn = _object.getObject("_");
            _object.release();
            return fn;
        }
        });
    }

    /**
     * One-argument wrapper that converts index 0 into a CardInsertedHandler.
     */
    private static V8Object wrapJavaFn(final CardInsertedHandlerCallback javaInterface)   {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
        @Override
        public V8Object call() throws Exception {

            V8Object _object = getEngine().createJsObject();
            _object.registerJavaMethod(new JavaVoidCallback() {
                @Override
                public void invoke(V8Object jsThis, V8Array args) {

                    V8Object jscardInsertedHandler = null;
                    CardInsertedHandler _cardInsertedHandler = null;
                    if(args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                        jscardInsertedHandler = args.getObject(0);
                        _cardInsertedHandler = getEngine().getConverter().asNative(jscardInsertedHandler, CardInsertedHandler.class);
                    }
                        // Calls the Java handler with the converted object or null.
                        javaInterface.cardInsertedHandler( _cardInsertedHandler);
                    }
            }, "_");
            V8Object fn = _object.getObject("_");
            _object.release();
            return fn;
        }
        });
    }

    /**
     * Three-argument wrapper: for example, if JS calls it as fn(undefined, handler, record), Error
     * stays null while captureHandler and record are both converted.
     */
    private static V8Object wrapJavaFn(final OnAuthCompleteCallback javaInterface)   {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
        @Override
        public V8Object call() throws Exception {

            V8Object _object = getEngine().createJsObject();
            _object.registerJavaMethod(new JavaVoidCallback() {
                @Override
                public void invoke(V8Object jsThis, V8Array args) {

                    V8Object jsError = null;
                    RetailSDKException _Error = null;
                    if(args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                        jsError = args.getObject(0);
                        _Error = getEngine().getConverter().asNative(jsError, RetailSDKException.class);
                    }
                    V8Object jscaptureHandler = null;
                    CaptureHandler _captureHandler = null;
                    // The CaptureHandler is read from index 1.
                    if(args.length() > 1 && args.getType(1) != V8Value.UNDEFINED) {
                        jscaptureHandler = args.getObject(1);
                        _captureHandler = getEngine().getConverter().asNative(jscaptureHandler, CaptureHandler.class);
                    }
                    V8Object jsrecord = null;
                    TransactionRecord _record = null;
                    // The record is read from index 2; any argument beyond the last one passed
                    // stays null.
                    if(args.length() > 2 && args.getType(2) != V8Value.UNDEFINED) {
                        jsrecord = args.getObject(2);
                        _record = getEngine().getConverter().asNative(jsrecord, TransactionRecord.class);
                    }
                        // All three values are passed to the Java callback in JS argument order.
                        javaInterface.onAuthComplete( _Error,  _captureHandler,  _record);
                    }
            }, "_");
            V8Object fn = _object.getObject("_");
            _object.release();
            return fn;
        }
        });
    }

    /**
     * Three-argument wrapper mixing primitives and an object.
     */
    private static V8Object wrapJavaFn(final ReceiptOptionHandlerCallback javaInterface)   {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
        @Override
        public V8Object call() throws Exception {

            V8Object _object = getEngine().createJsObject();
            _object.registerJavaMethod(new JavaVoidCallback() {
                @Override
                public void invoke(V8Object jsThis, V8Array args) {

                    // index starts at 0 and stays 0 when JS omits it, so a missing index looks the
                    // same as index 0.
                    Integer jsindex = 0;
                    Integer _index = 0;
                    if(args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                        // getInteger reads the number directly, with no converter involved.
                        jsindex = args.getInteger(0);
                        _index = jsindex;
                    }
                    String jsname = null;
                    String _name = null;
                    if(args.length() > 1 && args.getType(1) != V8Value.UNDEFINED) {
                        // The name is read as a plain string; when absent it stays null.
                        jsname = args.getString(1);
                        _name = jsname;
                    }
                    V8Object jsrecord = null;
                    TransactionRecord _record = null;
                    if(args.length() > 2 && args.getType(2) != V8Value.UNDEFINED) {
                        jsrecord = args.getObject(2);
                        _record = getEngine().getConverter().asNative(jsrecord, TransactionRecord.class);
                    }
                        // Passes index, name and record to the receipt option handler.
                        javaInterface.receiptOptionHandler( _index,  _name,  _record);
                    }
            }, "_");
            V8Object fn = _object.getObject("_");
            _object.release();
            return fn;
        }
        });
    }

    /**
     * Two-argument wrapper: an error at index 0 and a message string at index 1.
     */
    private static V8Object wrapJavaFn(final CancellationHandlerCallback javaInterface)   {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
        @Override
        public V8Object call() throws Exception {

            V8Object _object = getEngine().createJsObject();
            _object.registerJavaMethod(new JavaVoidCallback() {
                @Override
                public void invoke(V8Object jsThis, V8Array args) {

                    V8Object jserror = null;
                    RetailSDKException _error = null;
                    if(args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                        jserror = args.getObject(0);
                        _error = getEngine().getConverter().asNative(jserror, RetailSDKException.class);
                    }
                    String jsmessage = null;
                    String _message = null;
                    if(args.length() > 1 && args.getType(1) != V8Value.UNDEFINED) {
                        // The message is taken as a raw string.
                        jsmessage = args.getString(1);
                        _message = jsmessage;
                    }
                        // Either value may be null when JS omits it or passes undefined.
                        javaInterface.cancellationHandler( _error,  _message);
                    }
            }, "_");
            V8Object fn = _object.getObject("_");
            _object.release();
            return fn;
        }
        });
    }

    /**
     * One-argument wrapper carrying only an error; a null error is how success is reported to the
     * callback.
     */
    private static V8Object wrapJavaFn(final CompleteCallback javaInterface)   {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
        @Override
        public V8Object call() throws Exception {

            V8Object _object = getEngine().createJsObject();
            _object.registerJavaMethod(new JavaVoidCallback() {
                @Override
                public void invoke(V8Object jsThis, V8Array args) {

                    V8Object jserror = null;
                    RetailSDKException _error = null;
                    if(args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                        jserror = args.getObject(0);
                        _error = getEngine().getConverter().asNative(jserror, RetailSDKException.class);
                    }
                        // Calls complete with the converted error or null.
                        javaInterface.complete( _error);
                    }
            }, "_");
            V8Object fn = _object.getObject("_");
            _object.release();
            return fn;
        }
        });
    }

    /**
     * Same shape as the TransactionCompletedCallback wrapper, invoking voidCompleted instead.
     */
    private static V8Object wrapJavaFn(final VoidCompletedCallback javaInterface)   {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
        @Override
        public V8Object call() throws Exception {

            V8Object _object = getEngine().createJsObject();
            _object.registerJavaMethod(new JavaVoidCallback() {
                @Override
                public void invoke(V8Object jsThis, V8Array args) {

                    V8Object jserror = null;
                    RetailSDKException _error = null;
                    if(args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                        jserror = args.getObject(0);
                        _error = getEngine().getConverter().asNative(jserror, RetailSDKException.class);
                    }
                    V8Object jsrecord = null;
                    TransactionRecord _record = null;
                    if(args.length() > 1 && args.getType(1) != V8Value.UNDEFINED) {
                        jsrecord = args.getObject(1);
                        // Index 1 is converted into a TransactionRecord.
                        _record = getEngine().getConverter().asNative(jsrecord, TransactionRecord.class);
                    }
                        // Hands the error and the record to the void handler.
                        javaInterface.voidCompleted( _error,  _record);
                    }
            }, "_");
            V8Object fn = _object.getObject("_");
            _object.release();
            return fn;
        }
        });
    }

    /**
     * Zero-argument wrapper: any arguments JS passes are ignored.
     */
    private static V8Object wrapJavaFn(final ContactlessReaderDeactivatedObserver javaInterface)   {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
        @Override
        public V8Object call() throws Exception {

            V8Object _object = getEngine().createJsObject();
            _object.registerJavaMethod(new JavaVoidCallback() {
                @Override
                public void invoke(V8Object jsThis, V8Array args) {

                    // Simply notifies the observer.
                    javaInterface.contactlessReaderDeactivated();
                    }
            }, "_");
            V8Object fn = _object.getObject("_");
            _object.release();
            return fn;
        }
        });
    }

    /**
     * Zero-argument wrapper for the activated event; JS arguments are ignored.
     */
    private static V8Object wrapJavaFn(final ContactlessReaderActivatedObserver javaInterface)   {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
        @Override
        public V8Object call() throws Exception {

            V8Object _object = getEngine().createJsObject();
            _object.registerJavaMethod(new JavaVoidCallback() {
                @Override
                public void invoke(V8Object jsThis, V8Array args) {

                    // Simply notifies the observer.
                    javaInterface.contactlessReaderActivated();
                    }
            }, "_");
            V8Object fn = _object.getObject("_");
            _object.release();
            return fn;
        }
        });
    }

    /**
     * Four-argument wrapper with defaults false, false, 0 and false; for example, if JS calls it
     * as fn(true, false, 4), the Java call is pinEntry(true, false, 4, false).
     */
    private static V8Object wrapJavaFn(final PinEntryObserver javaInterface)   {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
        @Override
        public V8Object call() throws Exception {

            V8Object _object = getEngine().createJsObject();
            _object.registerJavaMethod(new JavaVoidCallback() {
                @Override
                public void invoke(V8Object jsThis, V8Array args) {

                    Boolean jscomplete = false;
                    Boolean _complete = false;
                    if(args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                        // getBoolean reads index 0 as the complete flag.
                        jscomplete = args.getBoolean(0);
                        _complete = jscomplete;
                    }
                    Boolean jscorrect = false;
                    Boolean _correct = false;
                    if(args.length() > 1 && args.getType(1) != V8Value.UNDEFINED) {
                        jscorrect = args.getBoolean(1);
                        _correct = jscorrect;
                    }
                    Integer jspinDigits = 0;
                    Integer _pinDigits = 0;
                    if(args.length() > 2 && args.getType(2) != V8Value.UNDEFINED) {
                        // The digit count comes from index 2 as an integer.
                        jspinDigits = args.getInteger(2);
                        _pinDigits = jspinDigits;
                    }
                    Boolean jslastAttempt = false;
                    Boolean _lastAttempt = false;
                    if(args.length() > 3 && args.getType(3) != V8Value.UNDEFINED) {
                        jslastAttempt = args.getBoolean(3);
                        _lastAttempt = jslastAttempt;
                    }
                        // The observer always gets non-null values, because each parameter starts
                        // from its default.
                        javaInterface.pinEntry( _complete,  _correct,  _pinDigits,  _lastAttempt);
                    }
            }, "_");
            V8Object fn = _object.getObject("_");
            _object.release();
            return fn;
        }
        });
    }

    /**
     * Zero-argument wrapper; JS arguments are ignored.
     */
    private static V8Object wrapJavaFn(final WillPresentSignatureObserver javaInterface)   {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
        @Override
        public V8Object call() throws Exception {

            V8Object _object = getEngine().createJsObject();
            _object.registerJavaMethod(new JavaVoidCallback() {
                @Override
                public void invoke(V8Object jsThis, V8Array args) {

                    // Notifies the observer before the signature is presented.
                    javaInterface.willPresentSignature();
                    }
            }, "_");
            V8Object fn = _object.getObject("_");
            _object.release();
            return fn;
        }
        });
    }

    /**
     * One-argument wrapper whose argument arrives as a JS object, not a number.
     */
    private static V8Object wrapJavaFn(final ReaderTippingCompletedObserver javaInterface)   {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
        @Override
        public V8Object call() throws Exception {

            V8Object _object = getEngine().createJsObject();
            _object.registerJavaMethod(new JavaVoidCallback() {
                @Override
                public void invoke(V8Object jsThis, V8Array args) {

                    V8Object jstipAmount = null;
                    BigDecimal _tipAmount = null;
                    if(args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                        jstipAmount = args.getObject(0);
                        // asNativeDecimal turns that object into a BigDecimal; without a defined
                        // argument the tip stays null.
                        _tipAmount = getEngine().getConverter().asNativeDecimal(jstipAmount);
                    }
                        // Passes the tip amount, possibly null, to the observer.
                        javaInterface.readerTippingCompleted( _tipAmount);
                    }
            }, "_");
            V8Object fn = _object.getObject("_");
            _object.release();
            return fn;
        }
        });
    }

    /**
     * One-argument wrapper carrying only an error.
     */
    private static V8Object wrapJavaFn(final DidCompleteSignatureObserver javaInterface)   {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
        @Override
        public V8Object call() throws Exception {

            V8Object _object = getEngine().createJsObject();
            _object.registerJavaMethod(new JavaVoidCallback() {
                @Override
                public void invoke(V8Object jsThis, V8Array args) {

                    V8Object jserror = null;
                    RetailSDKException _error = null;
                    if(args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                        jserror = args.getObject(0);
                        _error = getEngine().getConverter().asNative(jserror, RetailSDKException.class);
                    }
                        // A null error means JS passed no error object.
                        javaInterface.didCompleteSignature( _error);
                    }
            }, "_");
            V8Object fn = _object.getObject("_");
            _object.release();
            return fn;
        }
        });
    }


    /**
     * Callback definition for transactionCompleted
     */
    public interface TransactionCompletedCallback {
        /**
         * Called from the JS function built by wrapJavaFn; either argument is null when JS omits
         * it or passes undefined.
         */
        void transactionCompleted(RetailSDKException error, TransactionRecord record);
    }

    /**
     * Callback definition for vaultCompleted
     */
    public interface VaultCompletedCallback {
        /**
         * Receives the error and a VaultRecord, each possibly null.
         */
        void vaultCompleted(RetailSDKException error, VaultRecord record);
    }

    /**
     * Callback definition for offlineTransactionAdded
     */
    public interface OfflineTransactionAddedCallback {
        /**
         * Receives the error and an OfflineTransactionRecord, each possibly null.
         */
        void offlineTransactionAdded(RetailSDKException error, OfflineTransactionRecord record);
    }

    /**
     * Callback definition for onQRCStatus
     */
    public interface OnQRCStatusCallback {
        /**
         * Receives the error and a QRCRecord, each possibly null.
         */
        void onQRCStatus(RetailSDKException error, QRCRecord qrcRecord);
    }

    /**
     * Callback definition for cardPresented
     */
    public interface CardPresentedCallback {
        /**
         * card is null when JS supplies no card.
         */
        void cardPresented(Card card);
    }

    /**
     * Callback definition for signatureCollector
     */
    public interface SignatureCollectorCallback {
        /**
         * signatureReceiver is null when JS supplies none.
         */
        void signatureCollector(SignatureReceiver signatureReceiver);
    }

    /**
     * Callback definition for tokenExpirationHandler
     */
    public interface TokenExpirationHandlerCallback {
        /**
         * The argument is null when JS supplies none.
         */
        void tokenExpirationHandler(TokenExpirationHandler tokenExpirationHandler);
    }

    /**
     * Callback definition for cardInsertedHandler
     */
    public interface CardInsertedHandlerCallback {
        /**
         * The argument is null when JS supplies none.
         */
        void cardInsertedHandler(CardInsertedHandler cardInsertedHandler);
    }

    /**
     * Callback definition for onAuthComplete
     */
    public interface OnAuthCompleteCallback {
        /**
         * The arguments keep JS order: error, capture handler, record.
         */
        void onAuthComplete(RetailSDKException Error, CaptureHandler captureHandler, TransactionRecord record);
    }

    /**
     * Callback definition for receiptOptionHandler
     */
    public interface ReceiptOptionHandlerCallback {
        /**
         * index defaults to 0 and name to null when JS leaves them out.
         */
        void receiptOptionHandler(Integer index, String name, TransactionRecord record);
    }

    /**
     * Callback definition for cancellationHandler
     */
    public interface CancellationHandlerCallback {
        /**
         * message is a raw JS string, or null.
         */
        void cancellationHandler(RetailSDKException error, String message);
    }

    /**
     * Callback definition for complete
     */
    public interface CompleteCallback {
        /**
         * A null error is passed when JS gives no error object.
         */
        void complete(RetailSDKException error);
    }

    /**
     * Callback definition for voidCompleted
     */
    public interface VoidCompletedCallback {
        /**
         * Receives the error and a TransactionRecord, each possibly null.
         */
        void voidCompleted(RetailSDKException error, TransactionRecord record);
    }

    /**
     * Observer for the contactlessReaderDeactivated event
     */
    public interface ContactlessReaderDeactivatedObserver {
        /**
         * No parameters; JS arguments are discarded by the wrapper.
         */
        void contactlessReaderDeactivated();
    }

    /**
     * Observer for the contactlessReaderActivated event
     */
    public interface ContactlessReaderActivatedObserver {
        /**
         * No parameters; JS arguments are discarded by the wrapper.
         */
        void contactlessReaderActivated();
    }

    /**
     * Observer for the pinEntry event
     */
    public interface PinEntryObserver {
        /**
         * Each value is non-null, using false or 0 when JS omits it.
         */
        void pinEntry(Boolean complete, Boolean correct, Integer pinDigits, Boolean lastAttempt);
    }

    /**
     * Observer for the willPresentSignature event
     */
    public interface WillPresentSignatureObserver {
        /**
         * No parameters; the call itself is the signal.
         */
        void willPresentSignature();
    }

    /**
     * Observer for the readerTippingCompleted event
     */
    public interface ReaderTippingCompletedObserver {
        /**
         * tipAmount is null when JS provides no amount.
         */
        void readerTippingCompleted(BigDecimal tipAmount);
    }

    /**
     * Observer for the didCompleteSignature event
     */
    public interface DidCompleteSignatureObserver {
        /**
         * error is null when JS provides none.
         */
        void didCompleteSignature(RetailSDKException error);
    }

}
