package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Object;

/**
 * Java view of a JS card reader (the device object that DeviceBuilder.build makes).
 */
public class PaymentDevice extends PayPalRetailObject {

    PaymentDevice(V8Object jsValue) {
        super(jsValue);
    }

    static PaymentDevice nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new PaymentDevice(jsValue);
    }
}
