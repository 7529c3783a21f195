/*
 * Wraps a JavaScript InvoiceNotification object and exposes its subject, note, send-to-merchant
 * and send-to-payer flags, and carbon-copy emails through getters and setters. Every read and
 * write runs as a task on the engine's executor against the inherited impl handle. The String
 * getters return null when a property is undefined or JS null, whereas the two Boolean getters
 * return false in that case, so these flags never come back as null. toString returns the object's
 * JSON.stringify form.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

/**
 * Notification options for this invoice.
 */
public class InvoiceNotification extends PayPalRetailObject {

    InvoiceNotification(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Returns null for a null reference or a JavaScript undefined, and otherwise wraps the given
     * handle.
     */
    static InvoiceNotification nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) return null;
        return new InvoiceNotification(jsValue);
    }

    public InvoiceNotification() {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // impl is assigned inside the executor task, so the object exists only once that
                // task has run.
                impl = getEngine().createJsObject("InvoiceNotification", null);
            }
        });
    }

    /**
     * The notification subject.
     */
    public String getSubject() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Starts as null, so an undefined or JS-null subject is returned as null.
                String _subject = null;
                int _jsType = impl.getType("subject");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _subject = impl.getString("subject");
                }
                return _subject;
            }
        });
    }

    public void setSubject(final String value) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("subject", value);
            }
        });
    }

    /**
     * The notification note.
     */
    public String getNote() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _note = null;
                int _jsType = impl.getType("note");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _note = impl.getString("note");
                }
                return _note;
            }
        });
    }

    public void setNote(final String value) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.add("note", value);
            }
        });
    }

    /**
     * True to send the notification to the merchant.
     * 
     * <p>Defaults to false.
     */
    public Boolean getShouldSendToMerchant() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Starts at false instead of null, so an unset flag reads as false: when
                // shouldSendToMerchant is undefined on impl, the branch is skipped and
                // Boolean.FALSE is returned.
                Boolean _shouldSendToMerchant = false;
                int _jsType = impl.getType("shouldSendToMerchant");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _shouldSendToMerchant = impl.getBoolean("shouldSendToMerchant");
                }
                return _shouldSendToMerchant;
            }
        });
    }

    public void setShouldSendToMerchant(final Boolean value) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The argument is unboxed with booleanValue(), so a null value throws
                // NullPointerException when the task runs instead of clearing the flag; callers
                // must pass TRUE or FALSE.
                impl.add("shouldSendToMerchant", value.booleanValue());
            }
        });
    }

    /**
     * True to send the notification to the payer.
     * 
     * <p>Defaults to false.
     */
    public Boolean getShouldSendToPayer() {
        return getEngine().getExecutor().run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Same default as the merchant flag: undefined or JS null reads as false.
                Boolean _shouldSendToPayer = false;
                int _jsType = impl.getType("shouldSendToPayer");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    _shouldSendToPayer = impl.getBoolean("shouldSendToPayer");
                }
                return _shouldSendToPayer;
            }
        });
    }

    public void setShouldSendToPayer(final Boolean value) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Needs a non-null value for the same reason as setShouldSendToMerchant.
                impl.add("shouldSendToPayer", value.booleanValue());
            }
        });
    }

    /**
     * The email addresses to receive a carbon copy.
     */
    public String getCcEmails() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                String _ccEmails = null;
                int _jsType = impl.getType("ccEmails");
                if(_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
                    // ccEmails is read as one string, not a list; no splitting or address checking
                    // is done here.
                    _ccEmails = impl.getString("ccEmails");
                }
                return _ccEmails;
            }
        });
    }

    public void setCcEmails(final String value) {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Stored as given; any format for several addresses is left to the caller.
                impl.add("ccEmails", value);
            }
        });
    }

    /**
     * Returns this invoice notification as a JSON string.
     */
    @Override
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // JSON.stringify serializes impl, so the text shows the current subject, note,
                // flags and ccEmails.
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Array args = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                // The argument array and JSON handle are released only after the string is
                // returned from the script, which is why this comes after executeStringFunction.
                args.release();
                objectToExecuteOn.release();
                return retVal;
            }
        });
    }
}
