/*
 * Tracks the connection state of one GenericPaymentDevice's provider device and passes connect and
 * disconnect events to JS. onConnected sets CONNECTED, notifies the stored connect callback and
 * registers a broadcast receiver for Bluetooth ACL disconnects and adapter state changes.
 * onDisconnected and onDisConnectionError unregister that receiver. While the device reports
 * connected, the receiver forces a disconnect when Bluetooth is switched off for a Bluetooth-type
 * reader, or when an ACL disconnect names this reader's address. GenericDeviceInterface sets the
 * callbacks before calling connect or disconnect.
 */
package com.paypal.paypalretailsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.eclipsesource.v8.V8Function;
import com.paypal.heresdk.device.providers.events.ConnectionEventSubscriber;

class GenericDeviceConnectionEventSubscriber implements ConnectionEventSubscriber {

    /**
     * NONE is the starting state and the state after a connection error. Only CONNECTED makes
     * isConnected true.
     */
    private enum ConnectionStatus {NONE, CONNECTED, DISCONNECTED}

    private static final String LOG_TAG = "native.GenericDeviceConnectionEventSubscriber";
    // Error when CardReader is not connected
    private static final String CARD_READER_DISCONNECTED_ERROR = "CardReaderNotConnected";

    public static GenericDeviceConnectionEventSubscriber create(GenericPaymentDevice genericPaymentDevice) {
        return new GenericDeviceConnectionEventSubscriber(genericPaymentDevice);
    }
    
    private GenericDeviceConnectionEventSubscriber(GenericPaymentDevice genericPaymentDevice) {
        this.genericPaymentDevice = genericPaymentDevice;
    }

    public void setConnectCallback(V8Function connectCallback) {
        this.connectCallback = connectCallback;
    }
    public void setDisconnectCallback(V8Function disconnectCallback) {
        this.disconnectCallback = disconnectCallback;
    }
    /**
     * This answers from the state kept by these event callbacks, not from device().isConnected(),
     * which the broadcast receiver checks instead.
     */
    public boolean isConnected() {
        return connectionStatus == ConnectionStatus.CONNECTED;
    }

    private GenericPaymentDevice genericPaymentDevice;

    /**
     * connectCallback is not cleared after use, so each later onConnected or onConnectionError
     * notifies the same function until it is replaced.
     */
    private V8Function connectCallback;
    private V8Function disconnectCallback;
    private ConnectionStatus connectionStatus = ConnectionStatus.NONE;
    private IntentFilter disconnectIntents = new IntentFilter();
    private BroadcastReceiver disconnectBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            RetailSDK.log(logLevel.debug, LOG_TAG, "received action " + intent.getAction());
            // If we are connected and get a disconnect notification then force the reader to disconnect.
            if (genericPaymentDevice.device().isConnected()) {
                if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // bluetooth adapter state changed; act only when it was switched off.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                    // Readers of any other connection type stay connected when the adapter is
                    // switched off.
                    if(state == BluetoothAdapter.STATE_OFF && genericPaymentDevice.device().getType() == readerConnectionType.bluetooth.getValue()) {
                        RetailSDK.log(logLevel.error, LOG_TAG, "BT switched off");
                        genericPaymentDevice.deviceInterface().forceDisconnect();
                    }
                } else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                    // bluetooth device was disconnected, only mark as disconnected if its is the reader we are using
                    final BluetoothDevice disconnectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // A missing EXTRA_DEVICE gives a null address, which fails the check below, so
                    // such a broadcast is ignored.
                    final String disconnectedReaderAddress = disconnectedDevice != null ? disconnectedDevice.getAddress() : null;
                    // Only this reader's address counts, so disconnects of other paired Bluetooth
                    // devices do nothing.
                    if(disconnectedReaderAddress != null && disconnectedReaderAddress.equals(genericPaymentDevice.device().getAddress())) {

                        RetailSDK.log(logLevel.error, LOG_TAG, "device disconnected " + genericPaymentDevice.device().toString());
                        genericPaymentDevice.deviceInterface().forceDisconnect();
                    }
                }
            }
        }
    };

    @Override
    public void onConnected() {
        connectionStatus = ConnectionStatus.CONNECTED;
        RetailSDK.log(logLevel.debug, LOG_TAG, "Setting status to " + connectionStatus);

        // JS is told about the connection before disconnect monitoring starts.
        GenericUtils.notifyJS(genericPaymentDevice.deviceInterface().jsInterface(), connectCallback);

        // A registration failure is only logged. The state stays CONNECTED, but the reader then
        // has no Bluetooth disconnect monitoring.
        try {
            disconnectIntents.addAction(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED);
            disconnectIntents.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            RetailSDK.getAppContext().registerReceiver(disconnectBroadcastReceiver, disconnectIntents);
        } catch(Exception ex) {
            RetailSDK.log(logLevel.error, LOG_TAG, "error while registering disconnect broadcast receiver "+ ex.toString());
        }
    }

    @Override
    public void onConnectionError(com.paypal.heresdk.device.providers.model.DeviceError deviceError) {
        connectionStatus = ConnectionStatus.NONE;

        RetailSDK.log(logLevel.debug, LOG_TAG, GenericUtils.buildDeviceId(genericPaymentDevice.device()) + " connection failed with error - " + deviceError.getMessage());

        // The stored connect callback receives the error. The state was reset to NONE above, so
        // isConnected is false when JS hears of the failure.
        GenericUtils.notifyJS(genericPaymentDevice.deviceInterface().jsInterface(), connectCallback, deviceError);
    }

    @Override
    public void onDisconnected() {
        connectionStatus = ConnectionStatus.DISCONNECTED;

        RetailSDK.log(logLevel.debug, LOG_TAG, genericPaymentDevice.device().getName() + " disconnected");

        // A disconnect that was not asked for is a lost link: JS hears socketClosed, as of a Miura's.
        if (disconnectCallback == null) {
            // runNoWait queues the JS call without blocking. The arguments are undefined, then the
            // socketClosed error's impl; GenericDeviceInterface.forceDisconnect pushes null in the
            // first position instead.
            PayPalRetailObject.getEngine().getExecutor().runNoWait(() -> genericPaymentDevice.impl.executeVoidFunction("forceDisconnect",
                    RetailSDK.jsArgs().pushUndefined().push(RetailSDK.getJsSdk().getDeviceError(DeviceError.socketClosed).impl)));
        }
        GenericUtils.notifyJS(genericPaymentDevice.deviceInterface().jsInterface(), disconnectCallback);
        // Clearing the callback makes the next disconnect count as unrequested unless disconnect
        // stores a new one.
        disconnectCallback = null;

        // If onConnected never registered the receiver, Android's unregisterReceiver throws
        // IllegalArgumentException, and the catch below logs it.
        unregisterDisconnectReceiver();
    }

    private void unregisterDisconnectReceiver() {
        try {
            RetailSDK.getAppContext().unregisterReceiver(disconnectBroadcastReceiver);
        } catch(Exception ex) {
            RetailSDK.log(logLevel.error, LOG_TAG, "error while unregistering disconnect broadcast receiver "+ ex.toString());
        }
    }

    /**
     * Unlike onDisconnected, this calls the JS object's onDisconnected with a JS error and leaves
     * disconnectCallback uncalled. deviceError.getException() must be non-null here. The receiver
     * is unregistered as in onDisconnected.
     */
    @Override
    public void onDisConnectionError(com.paypal.heresdk.device.providers.model.DeviceError deviceError) {
        connectionStatus = ConnectionStatus.DISCONNECTED;
        unregisterDisconnectReceiver();

        PayPalRetailObject.getEngine().getExecutor().run(()->{
        genericPaymentDevice.impl.executeVoidFunction("onDisconnected", RetailSDK.jsArgs().push(PayPalRetailObject.getEngine().asJsError(deviceError.getMessage(), deviceError.getCode(), deviceError.getException().getMessage())));
        });
    }
}
