/*
 * Passes raw device data to the JS device object, and data errors to the callback of the latest
 * send. Received bytes are queued to the engine executor without waiting and given to impl's
 * received function. Errors go through GenericUtils.notifyJS with the data callback that
 * GenericDeviceInterface.send stores.
 */
package com.paypal.paypalretailsdk;

import android.util.Base64;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.paypal.heresdk.device.providers.events.DataEventSubscriber;
import com.paypal.heresdk.device.providers.model.DeviceError;

class GenericDeviceDataEventSubscriber implements DataEventSubscriber {

    private GenericPaymentDevice genericPaymentDevice;
    private V8Function dataCallback;

    private GenericDeviceDataEventSubscriber(GenericPaymentDevice genericPaymentDevice) {
        this.genericPaymentDevice = genericPaymentDevice;
    }

    public static GenericDeviceDataEventSubscriber create(GenericPaymentDevice genericPaymentDevice) {
        return new GenericDeviceDataEventSubscriber(genericPaymentDevice);
    }

    public void onDataReceived(byte[] data) {
        // runNoWait returns at once; the byte array is captured by the lambda and encoded later,
        // when the executor runs it.
        PayPalRetailObject.getEngine().getExecutor().runNoWait(() -> {
            V8Array args = RetailSDK.jsArgs();
            // Data is handed to JS as a single-line Base64 string
            args.push(Base64.encodeToString(data, Base64.NO_WRAP));
            genericPaymentDevice.impl.executeVoidFunction("received",args);
        });
    }

    public void onDataError(DeviceError deviceError) {
        // dataCallback is whatever the last send stored, and it is null if send has not been
        // called.
        GenericUtils.notifyJS(genericPaymentDevice.deviceInterface().jsInterface(), dataCallback, deviceError);
    }

    public void setDataCallback(V8Function dataCallback) {
        this.dataCallback = dataCallback;
    }
}
