package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Function;
import com.paypal.heresdk.device.providers.events.ConnectionEventSubscriber;
import com.paypal.heresdk.device.providers.model.DeviceError;

class GenericDeviceConnectionEventSubscriber implements ConnectionEventSubscriber {

    private static final String LOG_TAG = "native.GenericDeviceConnectionEventSubscriber";
    // Error when CardReader is not connected
    private static final String CARD_READER_DISCONNECTED_ERROR = "CardReaderNotConnected";

    /**
     * NONE is the state before any connect or after a failed connect. DISCONNECTED follows a
     * disconnect or a failed disconnect. Only CONNECTED makes isConnected true.
     */
    private enum ConnectionStatus {
        NONE, CONNECTED, DISCONNECTED
    }

    private GenericPaymentDevice genericPaymentDevice;
    private V8Function connectCallback;
    private V8Function disconnectCallback;
    private ConnectionStatus connectionStatus = ConnectionStatus.NONE;

    public static GenericDeviceConnectionEventSubscriber create(GenericPaymentDevice genericPaymentDevice) {
        return new GenericDeviceConnectionEventSubscriber(genericPaymentDevice);
    }

    private GenericDeviceConnectionEventSubscriber(GenericPaymentDevice genericPaymentDevice){
        this.genericPaymentDevice = genericPaymentDevice;
    }

    /**
     * Callbacks are overwritten, not queued, so only the most recently set one is notified.
     */
    public void setConnectCallback(V8Function connectCallback){
        this.connectCallback = connectCallback;
    }

    public void setDisconnectCallback(V8Function disconnectCallback){
        this.disconnectCallback = disconnectCallback;
    }

    public boolean isConnected(){
        return connectionStatus == ConnectionStatus.CONNECTED;
    }

    /**
     * The status changes before JS is notified, so a callback that asks isConnected already sees
     * the new state.
     */
    public void onConnected() {
        this.connectionStatus = ConnectionStatus.CONNECTED;
        RetailSDK.log(logLevel.debug, LOG_TAG, "Setting status to " + connectionStatus);
        GenericUtils.notifyJS(genericPaymentDevice.deviceInterface().jsInterface(), connectCallback);
    }

    /**
     * A failed connect drops back to NONE, not DISCONNECTED, and the error goes to the same
     * connect callback.
     */
    public void onConnectionError(DeviceError deviceError) {
        this.connectionStatus = ConnectionStatus.NONE;
        RetailSDK.log(logLevel.debug, LOG_TAG, GenericUtils.buildDeviceId(genericPaymentDevice.device()) + " connection failed with error - " + deviceError.getMessage());
        GenericUtils.notifyJS(genericPaymentDevice.deviceInterface().jsInterface(), connectCallback, deviceError);
    }

    public void onDisconnected() {
        this.connectionStatus = ConnectionStatus.DISCONNECTED;
        RetailSDK.log(logLevel.debug, LOG_TAG,genericPaymentDevice.device().getName() + " disconnected");
        GenericUtils.notifyJS(genericPaymentDevice.deviceInterface().jsInterface(), disconnectCallback);
    }

    /**
     * Unlike onDisconnected, this calls the JS object's onDisconnected with a JS error and leaves
     * disconnectCallback uncalled. deviceError.getException() must be non-null here.
     */
    public void onDisConnectionError(DeviceError deviceError) {
        this.connectionStatus = ConnectionStatus.DISCONNECTED;

        PayPalRetailObject.getEngine().getExecutor().run(() -> {
            genericPaymentDevice.impl.executeVoidFunction("onDisconnected",
                    RetailSDK.jsArgs().push(PayPalRetailObject.getEngine().asJsError(deviceError.getMessage(), deviceError.getCode(), deviceError.getException().getMessage())));
        });
    }
}
