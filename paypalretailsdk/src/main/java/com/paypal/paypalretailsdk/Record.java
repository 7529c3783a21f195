/*
 * Wraps the JS object for the result of a payment operation and exposes its card, reading it
 * through the engine's executor like the other wrappers. The factory is the part that matters: it
 * reads the JS object's _native string and builds the matching Java subclass, and falls back to a
 * plain Record for an unknown or missing marker.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

/**
 * Base object representing the result of a payment operation.
 */
class Record extends PayPalRetailObject {

    Record(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Example: a _native of "QRCRecord" gives a QRCRecord; "Foo", a number, or no _native at all
     * gives a plain Record; a null or undefined input gives null.
     */
    static Record nativeInstanceForObject(V8Object jsValue){
if (jsValue == null || jsValue.isUndefined())
	return null;

		// Pick the concrete subclass named by the JS object's _native marker
		final Object nativeClass = jsValue.get("_native");
		if (nativeClass != null && nativeClass instanceof String) {
			if ("OfflineTransactionRecord".equals(nativeClass))
				return new OfflineTransactionRecord(jsValue);
			if ("QRCRecord".equals(nativeClass))
				return new QRCRecord(jsValue);
			if ("TransactionRecord".equals(nativeClass))
				return new TransactionRecord(jsValue);
			if ("VaultRecord".equals(nativeClass))
				return new VaultRecord(jsValue);
			// An unrecognised string still yields a usable base Record rather than null.
			return new Record(jsValue);
		}
		return new Record(jsValue);}
    public Record()
{
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				impl = PayPalRetailObject.getEngine().createJsObject("Record", null);
			}
		};

		getEngine().getExecutor().run(task);
	}

/**
 * Information about the stored payment source.
 */
public Card getCard() {

		final Callable<Card> task = new Callable<Card>() {
			@Override
			public Card call() {
				// A missing or JS-null card gives null; this class has no setter, so the card can
				// only come from the JS side.
				final int _jsType = impl.getType("card");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL)
					return null;

				final V8Object _card = impl.getObject("card");
				return getEngine().getConverter().asNative(_card, Card.class);
			}
		};

		return getEngine().getExecutor().run(task);
	}
@Override
	public String toString() {

		final Callable<String> task = new Callable<String>() {
			@Override
			public String call() {
									final V8Object objectToExecuteOn = PayPalRetailObject.getEngine().getJsObject("JSON");
									final V8Array args = PayPalRetailObject.getEngine().createJsArray().push(impl);
									final String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
				return retVal;}
		};

		return getEngine().getExecutor().run(task);
	}
}
