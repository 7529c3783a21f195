/*
 * Groups the three per-screen text bundles of the receipt flow (options, email entry and text
 * message entry) as nested JS objects under one JS object in the embedded V8 engine. Getters read
 * a nested JS object and turn it into the matching Java wrapper through the engine's converter.
 * Setters pass a wrapper back through the converter and store the JS result under the key. Every
 * access runs as a task on the engine's executor, and an undefined or null nested object reads
 * back as Java null.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

public class ReceiptViewContent extends PayPalRetailObject {

    /**
     * Wraps an existing JS object; nativeInstanceForObject uses this constructor.
     */
    ReceiptViewContent(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * A null reference or a JS undefined gives null rather than a wrapper.
     */
    static ReceiptViewContent nativeInstanceForObject(V8Object jsValue){
if (jsValue == null || jsValue.isUndefined())
	return null;

				return new ReceiptViewContent(jsValue);}
    /**
     * Builds a new JS ReceiptViewContent; whether it starts with nested contents depends on the JS
     * constructor, so the getters may return null until a setter runs.
     */
    public ReceiptViewContent()
{
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				impl = PayPalRetailObject.getEngine().createJsObject("ReceiptViewContent", null);
			}
		};

		getEngine().getExecutor().run(task);
	}

/**
 * Customize the text and options provided for presenting receipt options to customers
 */
public ReceiptOptionsViewContent getReceiptOptionsViewContent() {

		final Callable<ReceiptOptionsViewContent> task = new Callable<ReceiptOptionsViewContent>() {
			@Override
			public ReceiptOptionsViewContent call() {
				// Checking the type first means that a missing nested object gives null instead of
				// a wrapper around nothing.
				final int _jsType = impl.getType("receiptOptionsViewContent");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
					return null;

				final V8Object _receiptOptionsViewContent = impl.getObject("receiptOptionsViewContent");
				// The converter turns the nested JS object into a wrapper of the requested class.
				return getEngine().getConverter().asNative(_receiptOptionsViewContent, ReceiptOptionsViewContent.class);
			}
		};

		return getEngine().getExecutor().run(task);
	}
	public void setReceiptOptionsViewContent(final ReceiptOptionsViewContent value) {

		final Runnable task = new Runnable() {
			@Override
			public void run() {
				// The converter's asJs supplies the JS value to store, and the JS property
				// assignment replaces any nested object already held under this key.
				impl.add("receiptOptionsViewContent", getEngine().getConverter().asJs(value));
			}
		};

		getEngine().getExecutor().run(task);
	}
/**
 * Customize the text displayed on the email entry screen
 */
public ReceiptEmailEntryViewContent getReceiptEmailEntryViewContent() {

		final Callable<ReceiptEmailEntryViewContent> task = new Callable<ReceiptEmailEntryViewContent>() {
			@Override
			public ReceiptEmailEntryViewContent call() {
				// Same pattern as the options getter, with the email entry key and the email entry
				// wrapper class.
				final int _jsType = impl.getType("receiptEmailEntryViewContent");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
					return null;

				final V8Object _receiptEmailEntryViewContent = impl.getObject("receiptEmailEntryViewContent");
				return getEngine().getConverter().asNative(_receiptEmailEntryViewContent, ReceiptEmailEntryViewContent.class);
			}
		};

		return getEngine().getExecutor().run(task);
	}
	public void setReceiptEmailEntryViewContent(final ReceiptEmailEntryViewContent value) {

		final Runnable task = new Runnable() {
			@Override
			public void run() {
				impl.add("receiptEmailEntryViewContent", getEngine().getConverter().asJs(value));
			}
		};

		getEngine().getExecutor().run(task);
	}
/**
 * Customize the text displayed on the text message entry screen
 */
public ReceiptSMSEntryViewContent getReceiptSMSEntryViewContent() {

		final Callable<ReceiptSMSEntryViewContent> task = new Callable<ReceiptSMSEntryViewContent>() {
			@Override
			public ReceiptSMSEntryViewContent call() {
				final int _jsType = impl.getType("receiptSMSEntryViewContent");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
					return null;

				final V8Object _receiptSMSEntryViewContent = impl.getObject("receiptSMSEntryViewContent");
				return getEngine().getConverter().asNative(_receiptSMSEntryViewContent, ReceiptSMSEntryViewContent.class);
			}
		};

		return getEngine().getExecutor().run(task);
	}
	public void setReceiptSMSEntryViewContent(final ReceiptSMSEntryViewContent value) {

		final Runnable task = new Runnable() {
			@Override
			public void run() {
				impl.add("receiptSMSEntryViewContent", getEngine().getConverter().asJs(value));
			}
		};

		getEngine().getExecutor().run(task);
	}
@Override
	public String toString() {

		final Callable<String> task = new Callable<String>() {
			@Override
			public String call() {
									// JSON.stringify serializes nested objects recursively, so the
									// three child bundles appear inside this object's JSON output.
									final V8Object objectToExecuteOn = PayPalRetailObject.getEngine().getJsObject("JSON");
									final V8Array args = PayPalRetailObject.getEngine().createJsArray().push(impl);
									final String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
				return retVal;}
		};

		return getEngine().getExecutor().run(task);
	}
}
