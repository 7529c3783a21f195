package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

/**
 * The CaptureHandler is a handler to support the manual doCapture flow.
 * 
 * 
 */
public class CaptureHandler extends PayPalRetailObject {
	
    /**
     * Wraps the given JavaScript object, or returns null if it is null or undefined.
     */
	
    static CaptureHandler nativeInstanceForObject(V8Object jsValue) {
        if (!(jsValue == null || jsValue.isUndefined())) {
            return new CaptureHandler(jsValue);
        }
        return null;
    }

    CaptureHandler(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Constructs a CaptureHandler
     */
    public CaptureHandler() {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Null arguments call the JavaScript CaptureHandler constructor with none.
                impl = getEngine().createJsObject("CaptureHandler", null);
            }
        });
    }

    /**
     * Complete the doCapture flow for a manual capture.
     * @param gratuityAmount gratuity amount
     * @param signature the signature
     */
    public void doCapture(final BigDecimal gratuityAmount,final String signature) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The gratuity is converted with asJsDecimal before it is pushed. The order
                // gratuity, then signature, must match the JavaScript doCapture parameters.
                V8Array args = getEngine().createJsArray().push(getEngine().getConverter().asJsDecimal(gratuityAmount)).push(signature);
                V8Object objectToExecuteOn = impl;
                // This is a void call, so any value the script returns is dropped.
                objectToExecuteOn.executeVoidFunction("doCapture", args);
            }
        });
    }

  /**
   * Cancel the manual capture
   */
    public void doVoid() {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                V8Array args = getEngine().getEmptyArray();
                V8Object objectToExecuteOn = impl;
                // doVoid takes no arguments, and any result from the script is dropped.
                objectToExecuteOn.executeVoidFunction("doVoid", args);
            }
        });
    }
    
    @Override
     public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // This serializes the JavaScript object through JSON.stringify inside the
                // executor.
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Array args = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
     }
}
