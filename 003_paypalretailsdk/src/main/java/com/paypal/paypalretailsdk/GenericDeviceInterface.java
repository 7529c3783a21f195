package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

/**
 * Java methods exposed to JS through jsInterface. The JSMethod names are the names JS calls.
 */
class GenericDeviceInterface {

    private static final String LOG_TAG = "native.GenericDeviceInterface";

    private V8Object jsInterface;

    private GenericPaymentDevice genericPaymentDevice;

    private GenericDeviceInterface(){
        // genericPaymentDevice is only set in create after this returns, so JS must not call the
        // registered methods before create completes.
        PayPalRetailObject.getEngine().getExecutor().run(() -> {
            jsInterface = PayPalRetailObject.getEngine().createJsObject();
            NativeAnnotationProcessor.registerJavaMethods(jsInterface, this);
        });
    }

    public static GenericDeviceInterface create(GenericPaymentDevice genericPaymentDevice) {
        GenericDeviceInterface genericDeviceInterface = new GenericDeviceInterface();
        genericDeviceInterface.genericPaymentDevice = genericPaymentDevice;
        return  genericDeviceInterface;
    }

    public V8Object jsInterface(){
        return jsInterface;
    }

    @NativeAnnotationProcessor.Annotations.JSMethod("cancelConnect")
    public void cancelConnect() {
    }

    @NativeAnnotationProcessor.Annotations.JSMethod("connect")
    public void connect(final V8Function completion) {
        if(completion != null) {
            // twin() makes a separate handle to the JS function so it can be kept beyond this
            // call. Without a completion, the previously stored callback stays in place.
            genericPaymentDevice.genericDeviceConnectionEventSubscriber.setConnectCallback(completion.twin());
        }
        RetailSDK.log(logLevel.debug, LOG_TAG, "Initializing and connecting to the card reader");
        genericPaymentDevice.device().connect();

    }

    @NativeAnnotationProcessor.Annotations.JSMethod("isConnected")
    public boolean isConnected() {
        return genericPaymentDevice.genericDeviceConnectionEventSubscriber.isConnected();
    }

    @NativeAnnotationProcessor.Annotations.JSMethod("disconnect")
    public void disconnect(final V8Function removeCallback) {
        // When connected, the callback is stored and later called by the connection subscriber's
        // onDisconnected. Otherwise it is notified at once.
        if (isConnected()) {
            RetailSDK.log(logLevel.debug, LOG_TAG, "Disconnecting card reader");
            genericPaymentDevice.genericDeviceConnectionEventSubscriber.setDisconnectCallback(removeCallback.twin());
            genericPaymentDevice.device().disconnect();
        } else {
            RetailSDK.log(logLevel.debug, LOG_TAG, "Card Reader not connected to disconnect");
            GenericUtils.notifyJS(jsInterface, removeCallback);
        }
    }

    @NativeAnnotationProcessor.Annotations.JSMethod("send")
    public void send(final String commandName, final String base64Command, final V8Function completion) {
        // Not being connected is only logged; the command is still sent.
        if (!isConnected()) {
            RetailSDK.log(logLevel.error, LOG_TAG, "DEVICE NOT CONNECTED <<<<<<<<<<<<<<<<<<<<");
        }
        try {
            // Each send replaces the data callback, so only the latest command's completion hears
            // of data errors. Exceptions thrown here are logged and never reach completion.
            genericPaymentDevice.genericDeviceDataEventSubscriber.setDataCallback(completion.twin());
            RetailSDK.log(logLevel.debug, LOG_TAG,"Pushing command: " + commandName);
            genericPaymentDevice.device().send(base64Command);
        } catch (Exception ex) {
            RetailSDK.log(logLevel.error, LOG_TAG, "Error invoking send for (" + commandName + ")" + ex.toString());
        }
    }

    @NativeAnnotationProcessor.Annotations.JSMethod("enableFirmwareUpdateMode")
    public void enableFirmwareUpdateMode(final Object updateMode, V8Function completion) {
        RetailSDK.log(logLevel.debug, LOG_TAG, "enableFirmwareUpdateMode");
    }

    @NativeAnnotationProcessor.Annotations.JSMethod("updateFirmware")
    public void updateFirmware(final V8Object udiOptions, final V8Function completion) {
        udiOptions.twin();
    }

    @NativeAnnotationProcessor.Annotations.JSMethod("isUnsFileValid")
    public boolean isUnsFileValid(String localFilePath) {
        return true;
    }

    @NativeAnnotationProcessor.Annotations.JSMethod("removed")
    public void removed(final V8Function completionRemoved) {
        RetailSDK.log(logLevel.debug, LOG_TAG, "jsRemoved triggered for : " + genericPaymentDevice.device().getName());
        // Removal goes through disconnect, so completionRemoved fires only after the disconnect
        // finishes.
        if (isConnected()) {
            RetailSDK.log(logLevel.debug, LOG_TAG,"First disconnect and let mRemoveCallback be executed in done()" + " for : " + genericPaymentDevice.device().getName());
            disconnect(completionRemoved);
        } else {
            GenericUtils.notifyJS(jsInterface, completionRemoved);
        }
    }
}
