/*
 * Holds the text for the text message entry screen of the receipt flow as four string properties
 * of a JS object in the embedded V8 engine. Each getter and setter hands one read or write of impl
 * to the engine's executor, and getters map a JS undefined or null property to Java null.
 * Instances wrap either an existing JS object or, through the public constructor, a new one, and
 * toString returns that JS object's JSON.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

public class ReceiptSMSEntryViewContent extends PayPalRetailObject {

    ReceiptSMSEntryViewContent(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Returns null for a null reference or a JS undefined, so a missing JS object never yields an
     * empty wrapper.
     */
    static ReceiptSMSEntryViewContent nativeInstanceForObject(V8Object jsValue){
if (jsValue == null || jsValue.isUndefined())
	return null;

				return new ReceiptSMSEntryViewContent(jsValue);}
    /**
     * Creates a new JS ReceiptSMSEntryViewContent with no arguments; impl is set inside the task,
     * so the getters and setters rely on that task having run.
     */
    public ReceiptSMSEntryViewContent()
{
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				impl = PayPalRetailObject.getEngine().createJsObject("ReceiptSMSEntryViewContent", null);
			}
		};

		getEngine().getExecutor().run(task);
	}

/**
 * Title for text message entry screen.
 */
public String getTitle() {

		final Callable<String> task = new Callable<String>() {
			@Override
			public String call() {
				// The type check comes first so that a missing title reads as null; placeholder,
				// disclaimer and sendButtonTitle below repeat this check with their own keys.
				final int _jsType = impl.getType("title");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
					return null;

				final String _title = impl.getString("title");
				return _title;
			}
		};

		return getEngine().getExecutor().run(task);
	}
	public void setTitle(final String value) {

		final Runnable task = new Runnable() {
			@Override
			public void run() {
				impl.add("title", value);
			}
		};

		getEngine().getExecutor().run(task);
	}
/**
 * Text message entry field placeholder message
 */
public String getPlaceholder() {

		final Callable<String> task = new Callable<String>() {
			@Override
			public String call() {
				final int _jsType = impl.getType("placeholder");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
					return null;

				final String _placeholder = impl.getString("placeholder");
				return _placeholder;
			}
		};

		return getEngine().getExecutor().run(task);
	}
	public void setPlaceholder(final String value) {

		final Runnable task = new Runnable() {
			@Override
			public void run() {
				// Stored as given: an empty string stays a string, whereas a JS null on this key
				// is turned into Java null by the getter.
				impl.add("placeholder", value);
			}
		};

		getEngine().getExecutor().run(task);
	}
/**
 * Disclaimer for text message entry screen
 */
public String getDisclaimer() {

		final Callable<String> task = new Callable<String>() {
			@Override
			public String call() {
				final int _jsType = impl.getType("disclaimer");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
					return null;

				final String _disclaimer = impl.getString("disclaimer");
				return _disclaimer;
			}
		};

		return getEngine().getExecutor().run(task);
	}
	public void setDisclaimer(final String value) {

		final Runnable task = new Runnable() {
			@Override
			public void run() {
				impl.add("disclaimer", value);
			}
		};

		getEngine().getExecutor().run(task);
	}
/**
 * Text message entry page 'Send' button title
 */
public String getSendButtonTitle() {

		final Callable<String> task = new Callable<String>() {
			@Override
			public String call() {
				final int _jsType = impl.getType("sendButtonTitle");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
					return null;

				final String _sendButtonTitle = impl.getString("sendButtonTitle");
				return _sendButtonTitle;
			}
		};

		return getEngine().getExecutor().run(task);
	}
	public void setSendButtonTitle(final String value) {

		final Runnable task = new Runnable() {
			@Override
			public void run() {
				impl.add("sendButtonTitle", value);
			}
		};

		getEngine().getExecutor().run(task);
	}
@Override
	public String toString() {

		final Callable<String> task = new Callable<String>() {
			@Override
			public String call() {
									// Uses JS JSON.stringify, so the result reflects only the
									// state of the JS object, including anything set on it from JS
									// code, not from the Java side alone.
									final V8Object objectToExecuteOn = PayPalRetailObject.getEngine().getJsObject("JSON");
									final V8Array args = PayPalRetailObject.getEngine().createJsArray().push(impl);
									final String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
				return retVal;}
		};

		return getEngine().getExecutor().run(task);
	}
}
