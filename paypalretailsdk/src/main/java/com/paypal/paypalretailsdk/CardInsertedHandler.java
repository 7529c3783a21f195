/*
 * Wraps a JavaScript CardInsertedHandler object so Java code can tell the card-reading flow to
 * continue or dismiss the SDK's prompt. The public constructor, both actions and toString hand
 * their work to the engine's executor, and each acts on the shared impl field. Existing JavaScript
 * objects are wrapped through nativeInstanceForObject; the public constructor creates a new one
 * instead.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.util.concurrent.Callable;

/**
 * A handler for a card inserted into the reader
 * 
 * 
 */
public class CardInsertedHandler extends PayPalRetailObject {
    
    /**
     * Wraps the given JavaScript object, or returns null if it is null or undefined.
     */

    static CardInsertedHandler nativeInstanceForObject(V8Object jsValue) {
        // Null and undefined JavaScript values both yield null, so callers never get a wrapper
        // around an absent object.
        if (!(jsValue == null || jsValue.isUndefined())) {
            return new CardInsertedHandler(jsValue);
        }
        return null;
    }

    CardInsertedHandler(V8Object jsValue) {
        super(jsValue);
    }
    
    /**
     * Instantiates a CardInsertedHandler
     */
    public CardInsertedHandler() {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // No argument array is passed, so the JavaScript constructor receives nothing from
                // Java.
                impl = getEngine().createJsObject("CardInsertedHandler", null);
            }
        });
    }
    
    /**
     * Continues reading the data of the inserted card.
     */
    public void continueWithCardDataRead() {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The JavaScript function is called with an empty argument array because this
                // action takes no input.
                V8Array args = getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("continueWithCardDataRead", args);
            }
        });
    }

    /**
     * Dismisses the SDK-provided UI prompt.
     */
    public void dismissSDKUIPrompt() {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                V8Array args = getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("dismissSDKUIPrompt", args);
            }
        });
    }
    
    @Override
     public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                // The wrapped object is the only argument, so the result is the JSON text of
                // impl's current properties.
                V8Array args = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
     }
}
