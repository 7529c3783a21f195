package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

/**
 * Bridge object given to JS. Methods tagged with JSMethod are callable from JS under the tagged
 * name, and each one acts on the owning GenericPaymentDevice.
 * Java methods exposed to JS through jsInterface. The JSMethod names are the names JS calls.
 */
class GenericDeviceInterface {
    private static final String LOG_TAG = "native.GenericDeviceInterface";

    private V8Object jsInterface;

    public V8Object jsInterface() {
        return jsInterface;
    }

    public static GenericDeviceInterface create(GenericPaymentDevice aGenericPaymentDevice) {
        GenericDeviceInterface genericDeviceInterface = new GenericDeviceInterface();
        genericDeviceInterface.genericPaymentDevice = aGenericPaymentDevice;
        return genericDeviceInterface;
    }

    private GenericPaymentDevice genericPaymentDevice;

    private GenericDeviceInterface() {
        // genericPaymentDevice is only set in create after this returns, so JS must not call the
        // registered methods before create completes.

        // The JS object is built on the engine executor, and the annotated methods of this
        // instance are bound to it there.
        PayPalRetailObject.getEngine().getExecutor().run(()->{
            jsInterface  = PayPalRetailObject.getEngine().createJsObject();

            NativeAnnotationProcessor.registerJavaMethods(jsInterface, this);
        });
    }

    @NativeAnnotationProcessor.Annotations.JSMethod("connect")
    public void connect(V8Function jsCallback) {
        // If we have a callback then record it
        if(jsCallback!=null) {
            // twin() keeps a handle that outlives this JS call. A null callback leaves the
            // previously stored connect callback in place.
            // twin() makes a separate handle to the JS function so it can be kept beyond this
            // call. Without a completion, the previously stored callback stays in place.
            genericPaymentDevice.genericDeviceConnectionEventSubscriber.setConnectCallback(jsCallback.twin());
        }
        RetailSDK.log(logLevel.debug, LOG_TAG, "Initializing and connecting to the card reader");
        genericPaymentDevice.device().connect();

    }

    @NativeAnnotationProcessor.Annotations.JSMethod("isConnected")
    public boolean isConnected() {
        return genericPaymentDevice.genericDeviceConnectionEventSubscriber.isConnected();
    }

    @NativeAnnotationProcessor.Annotations.JSMethod("disconnect")
    public void disconnect(V8Function jsCallback) {
        // When the reader is not connected, the callback fires right away and the device is left
        // untouched.
        // When connected, the callback is stored and later called by the connection subscriber's
        // onDisconnected. Otherwise it is notified at once.
        if (isConnected()) {
            RetailSDK.log(logLevel.debug, LOG_TAG, "Disconnecting card reader");
            genericPaymentDevice.genericDeviceConnectionEventSubscriber.setDisconnectCallback(jsCallback == null ? null : jsCallback.twin());

            genericPaymentDevice.device().disconnect();
        } else {
            RetailSDK.log(logLevel.debug, LOG_TAG, "Card Reader not connected to disconnect");
            GenericUtils.notifyJS(jsInterface, jsCallback);
        }
    }

    @NativeAnnotationProcessor.Annotations.JSMethod("send")
    public void send(final String commandName, final String data, final V8Function jsCallback) {
        // Not being connected is only logged; the command is still sent.
        if (!isConnected()) {
            RetailSDK.log(logLevel.error, LOG_TAG, "DEVICE NOT CONNECTED <<<<<<<<<<<<<<<<<<<<");
        }
        try {
            // Only one data callback is kept, so each send replaces the callback of the previous
            // one.
            // Each send replaces the data callback, so only the latest command's completion hears
            // of data errors. An exception thrown here reaches it as a data error too.
            genericPaymentDevice.genericDeviceDataEventSubscriber.setDataCallback(jsCallback == null ? null : jsCallback.twin());
            RetailSDK.log(logLevel.debug, LOG_TAG, "Pushing command: " + commandName);

            genericPaymentDevice.device().send(data);
        }
        catch (Exception ex) {
            RetailSDK.log(logLevel.error, LOG_TAG, "Error invoking send for (" + commandName + ")" + ex.toString());
            genericPaymentDevice.genericDeviceDataEventSubscriber.onDataError(
                    new com.paypal.heresdk.device.providers.model.DeviceError(ex.toString(), null, ex));
        }
    }

    @NativeAnnotationProcessor.Annotations.JSMethod("enableFirmwareUpdateMode")
    public void enableFirmwareUpdateMode(Object data, V8Function jsCallback) {

        RetailSDK.log(logLevel.debug, LOG_TAG, "enableFirmwareUpdateMode");
        firmwareUpdateFailed(jsCallback);
    }

    @NativeAnnotationProcessor.Annotations.JSMethod("updateFirmware")
    public void updateFirmware(V8Object options, V8Function jsCallback) {
        options.twin();
        firmwareUpdateFailed(jsCallback);
    }

    // A provider's reader takes no firmware here: the firmware calls answer swUpdateFailed.
    private void firmwareUpdateFailed(V8Function jsCallback) {
        GenericUtils.notifyJS(jsInterface, jsCallback, RetailSDK.getJsSdk().getDeviceError(DeviceError.swUpdateFailed).impl);
    }

    @NativeAnnotationProcessor.Annotations.JSMethod("isUnsFileValid")
    public boolean isUnsFileValid(String localFilePath) {
        return true;
    }

    @NativeAnnotationProcessor.Annotations.JSMethod("removed")
    public void removed(V8Function jsCallback) {
        RetailSDK.log(logLevel.debug, LOG_TAG, "jsRemoved triggered for : " + genericPaymentDevice.device().getName());
        // A connected reader is disconnected first, so the callback is stored as the disconnect
        // callback. It fires from onDisconnected after the device reports the disconnection.
        // Removal goes through disconnect, so completionRemoved fires only after the disconnect
        // finishes.
        if (isConnected()) {
            RetailSDK.log(logLevel.debug, LOG_TAG, "First disconnect and let mRemoveCallback be executed in done() for : " + genericPaymentDevice.device().getName());
            disconnect(jsCallback);
        }
        else {
            GenericUtils.notifyJS(jsInterface, jsCallback);
        }
    }

    @NativeAnnotationProcessor.Annotations.JSMethod("cancelConnect")
    public void cancelConnect() {
        // NOT IMPLEMENTED
    }

    @NativeAnnotationProcessor.Annotations.JSMethod("forceDisconnect")
    public void forceDisconnect() {
        // Does nothing when not connected. Otherwise it disconnects the device, then tells JS
        // asynchronously through runNoWait with a null first argument and a socketClosed error.
        if (isConnected()) {
            RetailSDK.log(logLevel.warn, LOG_TAG, "forcing disconnect");
            genericPaymentDevice.device().disconnect();
            PayPalRetailObject.getEngine().getExecutor().runNoWait(new Runnable() {
                @Override
                public void run() {
                    final PayPalError error = RetailSDK.getJsSdk().getDeviceError(DeviceError.socketClosed);
                    genericPaymentDevice.impl.executeVoidFunction("forceDisconnect", RetailSDK.jsArgs().pushNull().push(error.impl));
                }
            });
        }
    }

}
