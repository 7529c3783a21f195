/*
 * Holds the text for a receipt options page as properties of a JavaScript object in the embedded
 * V8 engine, with Java getters and setters acting as thin proxies to it. Each accessor wraps its
 * single read or write of impl in a task handed to the engine's executor, and each getter returns
 * whatever that task returns. A property that was never set and one holding JS null both read back
 * as Java null. Instances either wrap a JS object passed in by other SDK code or create a new one
 * through the public constructor, and toString serializes that JS object rather than any Java
 * state.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.paypal.manticore.IManticoreTypeConverter;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The class declares no Java fields of its own; every getter and setter reads or writes the
 * inherited impl JS object, so the JS side is the only copy of the data.
 */
public class ReceiptOptionsViewContent extends PayPalRetailObject {

    /**
     * Wraps a JS object that already exists without creating a new one; package-private, so only
     * SDK code holding a V8Object can reach it.
     */
    ReceiptOptionsViewContent(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Factory used when JS hands back an object: a null reference or a JS undefined gives null
     * instead of a wrapper, so callers must check for null.
     */
    static ReceiptOptionsViewContent nativeInstanceForObject(V8Object jsValue){
if (jsValue == null || jsValue.isUndefined())
	return null;

				return new ReceiptOptionsViewContent(jsValue);}
    /**
     * Creates a fresh JS object of the engine's ReceiptOptionsViewContent type with no constructor
     * arguments, passed as null; impl is assigned only inside this task, so every later accessor
     * depends on the task having run first.
     */
    public ReceiptOptionsViewContent()
{
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				impl = PayPalRetailObject.getEngine().createJsObject("ReceiptOptionsViewContent", null);
			}
		};

		getEngine().getExecutor().run(task);
	}

/**
 * Title for receipt options page.
 */
public String getTitle() {

		final Callable<String> task = new Callable<String>() {
			@Override
			public String call() {
				// Checking the JS type first lets a missing or JS-null title map to Java null
				// instead of going through getString.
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
				// Writes straight onto the JS object under the key; nothing is checked or trimmed
				// on the Java side.
				impl.add("title", value);
			}
		};

		getEngine().getExecutor().run(task);
	}
/**
 * Message for receipt options page.
 */
public String getMessage() {

		final Callable<String> task = new Callable<String>() {
			@Override
			public String call() {
				// Same undefined-or-null check as getTitle; every string getter below follows this
				// pattern with its own property key.
				final int _jsType = impl.getType("message");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
					return null;

				final String _message = impl.getString("message");
				return _message;
			}
		};

		return getEngine().getExecutor().run(task);
	}
	public void setMessage(final String value) {

		final Runnable task = new Runnable() {
			@Override
			public void run() {
				impl.add("message", value);
			}
		};

		getEngine().getExecutor().run(task);
	}
/**
 * Prompt for receipt options page.
 */
public String getPrompt() {

		final Callable<String> task = new Callable<String>() {
			@Override
			public String call() {
				final int _jsType = impl.getType("prompt");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
					return null;

				final String _prompt = impl.getString("prompt");
				return _prompt;
			}
		};

		return getEngine().getExecutor().run(task);
	}
	public void setPrompt(final String value) {

		final Runnable task = new Runnable() {
			@Override
			public void run() {
				impl.add("prompt", value);
			}
		};

		getEngine().getExecutor().run(task);
	}
/**
 * Filename for icon to be presented on title screen of receipts
 */
public String getTitleIconFilename() {

		final Callable<String> task = new Callable<String>() {
			@Override
			public String call() {
				final int _jsType = impl.getType("titleIconFilename");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
					return null;

				final String _titleIconFilename = impl.getString("titleIconFilename");
				return _titleIconFilename;
			}
		};

		return getEngine().getExecutor().run(task);
	}
	public void setTitleIconFilename(final String value) {

		final Runnable task = new Runnable() {
			@Override
			public void run() {
				impl.add("titleIconFilename", value);
			}
		};

		getEngine().getExecutor().run(task);
	}
/**
 * Message with partially masked email for receipt options page.  Provide the precomputed masked email address for presentation to the user
 */
public String getMaskedEmail() {

		final Callable<String> task = new Callable<String>() {
			@Override
			public String call() {
				// The value is returned exactly as stored, and no masking is applied here, so the
				// page shows whatever string the setter or the JS code put in.
				final int _jsType = impl.getType("maskedEmail");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
					return null;

				final String _maskedEmail = impl.getString("maskedEmail");
				return _maskedEmail;
			}
		};

		return getEngine().getExecutor().run(task);
	}
	public void setMaskedEmail(final String value) {

		final Runnable task = new Runnable() {
			@Override
			public void run() {
				// Stores the string as given, so the caller must supply text that is already
				// masked.
				impl.add("maskedEmail", value);
			}
		};

		getEngine().getExecutor().run(task);
	}
/**
 * Message with partially masked phone number for receipt options page.  Provide the precomputed masked phone number for presentation to the user
 */
public String getMaskedPhone() {

		final Callable<String> task = new Callable<String>() {
			@Override
			public String call() {
				// As with maskedEmail, the phone text comes back exactly as stored, with no
				// masking done in this class.
				final int _jsType = impl.getType("maskedPhone");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
					return null;

				final String _maskedPhone = impl.getString("maskedPhone");
				return _maskedPhone;
			}
		};

		return getEngine().getExecutor().run(task);
	}
	public void setMaskedPhone(final String value) {

		final Runnable task = new Runnable() {
			@Override
			public void run() {
				impl.add("maskedPhone", value);
			}
		};

		getEngine().getExecutor().run(task);
	}
/**
 * Disclaimer for receipt options page.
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
 * Label for 'Email' button on receipt options screen
 */
public String getEmailButtonTitle() {

		final Callable<String> task = new Callable<String>() {
			@Override
			public String call() {
				final int _jsType = impl.getType("emailButtonTitle");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
					return null;

				final String _emailButtonTitle = impl.getString("emailButtonTitle");
				return _emailButtonTitle;
			}
		};

		return getEngine().getExecutor().run(task);
	}
	public void setEmailButtonTitle(final String value) {

		final Runnable task = new Runnable() {
			@Override
			public void run() {
				impl.add("emailButtonTitle", value);
			}
		};

		getEngine().getExecutor().run(task);
	}
/**
 * Label for 'Text Message' button on receipt options screen
 */
public String getSmsButtonTitle() {

		final Callable<String> task = new Callable<String>() {
			@Override
			public String call() {
				final int _jsType = impl.getType("smsButtonTitle");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
					return null;

				final String _smsButtonTitle = impl.getString("smsButtonTitle");
				return _smsButtonTitle;
			}
		};

		return getEngine().getExecutor().run(task);
	}
	public void setSmsButtonTitle(final String value) {

		final Runnable task = new Runnable() {
			@Override
			public void run() {
				impl.add("smsButtonTitle", value);
			}
		};

		getEngine().getExecutor().run(task);
	}
/**
 * Label for 'No Thanks' button on receipt options screen
 */
public String getNoThanksButtonTitle() {

		final Callable<String> task = new Callable<String>() {
			@Override
			public String call() {
				final int _jsType = impl.getType("noThanksButtonTitle");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
					return null;

				final String _noThanksButtonTitle = impl.getString("noThanksButtonTitle");
				return _noThanksButtonTitle;
			}
		};

		return getEngine().getExecutor().run(task);
	}
	public void setNoThanksButtonTitle(final String value) {

		final Runnable task = new Runnable() {
			@Override
			public void run() {
				impl.add("noThanksButtonTitle", value);
			}
		};

		getEngine().getExecutor().run(task);
	}
/**
 * Labels for any additional buttons to display on receipt options screen.
 */
public List<String> getAdditionalReceiptOptions() {

		final Callable<List<String>> task = new Callable<List<String>>() {
			@Override
			public List<String> call() {
				// An absent or JS-null array gives null, not an empty list, so callers must tell
				// that case apart from an array with zero entries.
				final int _jsType = impl.getType("additionalReceiptOptions");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
					return null;

				final V8Array _additionalReceiptOptions = impl.getArray("additionalReceiptOptions");
				// The converter walks the V8Array and calls convert once per element; the cast
				// assumes every element reaches Java as a String, and any other element type would
				// make it throw ClassCastException.
				return getEngine().getConverter().toNativeArray(_additionalReceiptOptions, new IManticoreTypeConverter.NativeElementConverter<String>() {
									@Override
									public String convert(Object jsValue) {
										return (String)jsValue;}
								});
			}
		};

		return getEngine().getExecutor().run(task);
	}
	public void setAdditionalReceiptOptions(List<String> value) {
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				// Builds a new JS array from the Java list by pushing each string in list order,
				// then stores it under the key, replacing whatever array was there before.
				impl.add("additionalReceiptOptions", getEngine().getConverter().toJsArray(value, new IManticoreTypeConverter.JsElementConverter<String>(){
									@Override
									public void push(V8Array dest, String nativeValue) {
										dest.push(nativeValue);
									}
								}));
			}
		};

		getEngine().getExecutor().run(task);
	}
@Override
	public String toString() {

		final Callable<String> task = new Callable<String>() {
			@Override
			public String call() {
									// Calls the JS global JSON.stringify on impl, so the text
									// lists the JS-side properties as JSON; by the JSON standard,
									// stringify leaves out values it cannot represent, such as
									// functions and undefined.
									final V8Object objectToExecuteOn = PayPalRetailObject.getEngine().getJsObject("JSON");
									final V8Array args = PayPalRetailObject.getEngine().createJsArray().push(impl);
									final String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
				return retVal;}
		};

		return getEngine().getExecutor().run(task);
	}
}
