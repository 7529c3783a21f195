/*
 * Subclasses keep their JS object in impl and reach the running engine through getEngine.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;
import com.paypal.manticore.ManticoreEngine;

/**
 * Base of every Java wrapper around a JS object: impl is the JS object.
 */
public class PayPalRetailObject {

    /**
     * Package-private so wrappers and the converter can reach it; the no-argument constructor
     * leaves it null for a subclass to set.
     */
    V8Object impl;

    public PayPalRetailObject() {
    }

    public PayPalRetailObject(V8Object jsValue) {
        this.impl = jsValue;
    }

    /**
     * The engine RetailSDK.initialize started; SdkNotInitializedException before that.
     */
    public static ManticoreEngine getEngine() {
        return RetailSDK.getEngine();
    }
}
