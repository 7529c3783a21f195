/*
 * Wraps a JavaScript merchant object held in impl, and runs every read, write and call on the
 * engine executor. Getters check a property's JavaScript type before reading it by name, so a null
 * or undefined property becomes null, or false for the certification flag. Setters write
 * properties straight onto impl with add. The two Java callback interfaces are turned into
 * JavaScript functions by the wrapJavaFn overloads, which convert the JavaScript argument back
 * into a Java object before calling the interface. Instances are built only from an existing
 * JavaScript value, through the package constructor or nativeInstanceForObject.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.math.BigDecimal;
import java.util.concurrent.Callable;
import com.eclipsesource.v8.V8Value;

public class Merchant
        extends PayPalRetailObject
{

    /**
     * Takes an existing JavaScript merchant rather than creating one, so the class has no public
     * constructor and impl always refers to an object built on the JavaScript side.
     */
    Merchant(V8Object jsValue)
    {
        super(jsValue);

    }

    /**
     * Returns null for a null or undefined value, so an absent merchant never gets a wrapper.
     */
    static Merchant nativeInstanceForObject(V8Object jsValue)
    {
        if (jsValue != null && !jsValue.isUndefined())
            return new Merchant(jsValue);
        return null;
    }
    public String getEmailAddress()
    {

        // run returns the Callable's result, so the string read on the executor becomes this
        // method's return value.
        return  getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                // Reads the type before the value. A null or undefined property returns null
                // instead of calling getString on a missing key. The other string getters repeat
                // this check.
                int _jsType = impl.getType("emailAddress");
                if(_jsType == V8Value.NULL || _jsType == V8Value.UNDEFINED)
                    return null;
                String _emailAddress;

                _emailAddress = impl.getString("emailAddress");

                return _emailAddress;
            }
        });

    }

    public String getBusinessName()
    {

        return  getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("businessName");
                if(_jsType == V8Value.NULL || _jsType == V8Value.UNDEFINED)
                    return null;
                String _businessName;

                _businessName = impl.getString("businessName");

                return _businessName;
            }
        });

    }

    /**
     * The currency is returned exactly as the JavaScript side holds it. No parsing or validation
     * happens here.
     */
    public String getCurrency()
    {

        return  getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("currency");
                if(_jsType == V8Value.NULL || _jsType == V8Value.UNDEFINED)
                    return null;
                String _currency;

                _currency = impl.getString("currency");

                return _currency;
            }
        });

    }

    /**
     * Same null and undefined check as getEmailAddress. Any other JavaScript type is read through
     * getString.
     */
    public String getPayerId()
    {

        return  getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("payerId");
                if(_jsType == V8Value.NULL || _jsType == V8Value.UNDEFINED)
                    return null;
                String _payerId;

                _payerId = impl.getString("payerId");

                return _payerId;
            }
        });

    }

    public InvoiceAddress getAddress()
    {

        return  getEngine().getExecutor().run(new Callable<InvoiceAddress>() {
            public InvoiceAddress call() {
                // Checking the type first keeps getObject and the converter from running on an
                // absent address, so a missing address returns null instead of a wrapped empty
                // value.
                int _jsType = impl.getType("address");
                if(_jsType == V8Value.NULL || _jsType == V8Value.UNDEFINED)
                    return null;
                V8Object _address;
                _address = impl.getObject("address");

                // The nested address object is turned into an InvoiceAddress by the engine
                // converter. It does not expose the raw V8 object.
                return getEngine().getConverter().asNative(_address, InvoiceAddress.class);
            }
        });

    }

    /**
     * The environment string is passed through unchanged. Nothing in this class interprets it.
     */
    public String getEnvironment()
    {

        return  getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("environment");
                if(_jsType == V8Value.NULL || _jsType == V8Value.UNDEFINED)
                    return null;
                String _environment;

                _environment = impl.getString("environment");

                return _environment;
            }
        });

    }

    public BigDecimal getSignatureRequiredAbove()
    {
        return getEngine().getExecutor().run(new Callable<BigDecimal>() {
            public BigDecimal call() {
                int _jsType = impl.getType("signatureRequiredAbove");
                if(_jsType == V8Value.NULL || _jsType == V8Value.UNDEFINED)
                    return null;
                V8Object _signatureRequiredAbove;
                // The amount is held in JavaScript as a decimal object, not a number, so it is
                // read with getObject and converted by asNativeDecimal. setSignatureRequiredAbove
                // converts back with asJsDecimal, which keeps the round trip in the same form.
                _signatureRequiredAbove = impl.getObject("signatureRequiredAbove");

                // The converter turns the JavaScript decimal object into a BigDecimal, so the
                // caller gets an exact value instead of a floating-point number.
                return PayPalRetailObject.getEngine().getConverter().asNativeDecimal(_signatureRequiredAbove);
            }
        });
    }

    /**
     * No range or sign check is done here. The value goes through asJsDecimal and replaces the
     * whole property.
     */
    public void setSignatureRequiredAbove(final BigDecimal value)
    {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // Writes the property directly on impl. No JavaScript setter function runs.
                impl.add("signatureRequiredAbove", PayPalRetailObject.getEngine().getConverter().asJsDecimal(value));
            }
        });
    }

    public Boolean getIsCertificationMode()
    {

        return  getEngine().getExecutor().run(new Callable<Boolean>() {
            public Boolean call() {
                int _jsType = impl.getType("isCertificationMode");
                // Unlike the other getters, a missing or null flag reads as false rather than
                // null.
                if(_jsType == V8Value.NULL || _jsType == V8Value.UNDEFINED)
                    return false;
                Boolean _isCertificationMode;

                // This is reached only when the property is neither null nor undefined, so
                // getBoolean reads a value that is present.
                _isCertificationMode = impl.getBoolean("isCertificationMode");

                return _isCertificationMode;
            }
        });

    }


    public void setIsCertificationMode(final Boolean value)
    {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // value must not be null, because unboxing a null Boolean throws
                // NullPointerException.
                impl.add("isCertificationMode", value.booleanValue());
            }
        });
    }

    /**
     * Pairs with setReferrerCode, which writes the same property name, so a value written there is
     * what this reads back.
     */
    public String getReferrerCode()
    {

        return  getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("referrerCode");
                if(_jsType == V8Value.NULL || _jsType == V8Value.UNDEFINED)
                    return null;
                String _referrerCode;

                _referrerCode = impl.getString("referrerCode");

                return _referrerCode;
            }
        });

    }


    /**
     * Like the other setters, this adds the property directly and bypasses any JavaScript setter
     * logic.
     */
    public void setReferrerCode(final String value)
    {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("referrerCode", value);
            }
        });
    }

    public String getStoreId()
    {

        return  getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("storeId");
                if(_jsType == V8Value.NULL || _jsType == V8Value.UNDEFINED)
                    return null;
                String _storeId;

                _storeId = impl.getString("storeId");

                return _storeId;
            }
        });

    }

    /**
     * Writes storeId as a plain property, the same one getStoreId reads after its type check.
     */
    public void setStoreId(final String value)
    {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("storeId", value);
            }
        });
    }

    public String getSoftDescriptor()
    {

        return  getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                int _jsType = impl.getType("softDescriptor");
                if(_jsType == V8Value.NULL || _jsType == V8Value.UNDEFINED)
                    return null;
                String _softDescriptor;

                _softDescriptor = impl.getString("softDescriptor");

                return _softDescriptor;
            }
        });

    }

    /**
     * Replaces softDescriptor with the given string. No length or content check is done on the
     * Java side.
     */
    public void setSoftDescriptor(final String value)
    {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                impl.add("softDescriptor", value);
            }
        });
    }

    /**
     * Called from the JavaScript function made by the matching wrapJavaFn overload. It receives a
     * converted TokenExpirationHandler, or null when no usable argument was passed.
     */
    public interface TokenExpirationHandlerCallback
    {
        public void tokenExpirationHandler(TokenExpirationHandler tokenExpirationHandler);
    }


    /**
     * Hands over a new wrapped function on each call. What happens to an earlier handler is
     * decided by the JavaScript setTokenExpiredHandler.
     */
    public void setTokenExpiredHandler(final TokenExpirationHandlerCallback expirationHandler)
    {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {

                // The Java callback is wrapped as a JavaScript function before it is handed to
                // setTokenExpiredHandler.
                V8Array args = PayPalRetailObject.getEngine().createJsArray().push(wrapJavaFn(expirationHandler));
                impl.executeVoidFunction("setTokenExpiredHandler", args);
            }
        });
    }

    /**
     * Invoked once each time JavaScript calls the function made by the matching wrapJavaFn
     * overload, with the converted error as its only argument.
     */
    public interface ReceiptForwardedCallback
    {
        public void receiptForwarded(PayPalError error);
    }


    /**
     * Returns nothing itself. Any outcome reaches the caller only through callback, when the
     * JavaScript side calls the wrapped function.
     */
    public void forwardReceipt(final RetailInvoice invoice, final String emailOrSms, final String txNumber, final String txType, final String customerId, final String receiptPreferenceToken, final ReceiptForwardedCallback callback)
    {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {

                // Argument order must match the JavaScript forwardReceipt parameters: invoice
                // (converted with asJs), then the five strings, then the wrapped callback.
                V8Array args = PayPalRetailObject.getEngine().createJsArray().push(PayPalRetailObject.getEngine().getConverter().asJs(invoice)).push(emailOrSms).push(txNumber).push(txType).push(customerId).push(receiptPreferenceToken).push(wrapJavaFn(callback));
                impl.executeVoidFunction("forwardReceipt", args);
            }
        });
    }



    /**
     * Serializes impl with the JavaScript JSON object, so the text shows the JavaScript
     * properties, not values cached in Java.
     */
    @Override
    public String toString()
    {
        return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                V8Object objectToExecuteOn =  PayPalRetailObject.getEngine().getJsObject("JSON");
                V8Array args = PayPalRetailObject.getEngine().createJsArray().push(impl);
                String retVal;

                retVal = objectToExecuteOn.executeStringFunction("stringify", args);

                return retVal;
            }
        });
    }

    /**
     * Registers the Java callback as a method named "_" on a temporary holder object, then takes
     * out that function as its own handle. The holder can then be released without losing the
     * function.
     */
    private static V8Object wrapJavaFn(final ReceiptForwardedCallback javaInterface) {
        // wrapJavaFn is called from inside other executor tasks, such as forwardReceipt's, so this
        // run is nested within a task that is already running.
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            public V8Object call() throws Exception {

                V8Object _object = getEngine().createJsObject();

                _object.registerJavaMethod(new JavaVoidCallback() {

                    @Override
                    public void invoke(V8Object jsThis, V8Array args) {

                        // jserror keeps the raw JavaScript argument, and _error holds its
                        // converted Java form. Both stay null when no usable argument arrives.
                        V8Object jserror = null;

                        PayPalError _error = null;
                        // With no argument, or an undefined one, the callback receives a null
                        // error.
                        if(args.length() > 0 && args.getType(0) != V8Value.UNDEFINED ) {
                            jserror = args.getObject(0);
                            _error = getEngine().getConverter().asNative(jserror, PayPalError.class);

                        }

                        // The Java callback runs inside the JavaScript call, before control
                        // returns to the script that invoked the function.
                        javaInterface.receiptForwarded(_error);

                    }
                }, "_");

                // getObject returns a new handle to the registered function. That handle is what
                // the caller pushes into its argument array.
                V8Object fn = _object.getObject("_");
                // Only the holder's handle is released here. fn is a separate handle and stays
                // usable.
                _object.release();

                return fn;
            }
        });
    }


    /**
     * Same holder-and-extract pattern as the ReceiptForwardedCallback overload. Only the
     * conversion target and the callback method differ.
     */
    private static V8Object wrapJavaFn(final TokenExpirationHandlerCallback javaInterface) {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            public V8Object call() throws Exception {

                V8Object _object = getEngine().createJsObject();

                _object.registerJavaMethod(new JavaVoidCallback() {

                    @Override
                    public void invoke(V8Object jsThis, V8Array args) {

                        V8Object jstokenExpirationHandler = null;

                        TokenExpirationHandler _tokenExpirationHandler = null;
                        // A missing or undefined argument passes null to tokenExpirationHandler.
                        if(args.length() > 0 && args.getType(0) != V8Value.UNDEFINED ) {
                            jstokenExpirationHandler = args.getObject(0);
                            _tokenExpirationHandler = getEngine().getConverter().asNative(jstokenExpirationHandler, TokenExpirationHandler.class);

                        }

                        // Runs synchronously within the JavaScript invocation, with either the
                        // converted handler or null.
                        javaInterface.tokenExpirationHandler(_tokenExpirationHandler);

                    }
                }, "_");

                V8Object fn = _object.getObject("_");
                // Releasing the holder here does not invalidate fn, which is returned and remains
                // the only handle kept.
                _object.release();

                return fn;
            }
        });
    }
}
