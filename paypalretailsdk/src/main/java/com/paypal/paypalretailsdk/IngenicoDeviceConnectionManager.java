/*
 * Manages one card reader connection for a given Bluetooth name and address, wrapping a device
 * manager and a JS callback handle. createDevice supplies a manager for the RP450c type when none
 * was passed in, builds the Bluetooth Device from the stored name and address, then on the JS
 * engine executor creates the JS reader on the Bluetooth wrapper and passes it to the callback.
 * connectToDevice activates and initializes that device on the main thread, so it depends on
 * createDevice having set the device first. The release and progress-handler methods delegate to
 * the manager, which must already exist.
 */
package com.paypal.paypalretailsdk;

import android.os.Looper;

import androidx.core.os.HandlerCompat;

import com.eclipsesource.v8.V8Function;
import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.RoamReaderUnifiedAPI;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.ProgressHandler;
import com.valnetia.roamreaderunifiedapi.callback.ReleaseHandler;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.data.Device;

/**
 * This class manages the connection to the Ingenico device.
 */
class IngenicoDeviceConnectionManager {
    private static final String LOG_TAG = "native.ingenico.Manager";

    private final String         _deviceName;
    private final String         _deviceAddress;
    private final V8Function mCallback;

    private DeviceManager ingenicoDeviceManager;
    private Device ingenicoDevice = null;
    private IngenicoBluetoothDevice ingenicoBtDevice;

    IngenicoDeviceConnectionManager(
            IngenicoBluetoothDevice ingenicoBT,
            String dName,
            String dAddr,
            DeviceManager dm,
            V8Function callback
    ) {
        RetailSDK.log(logLevel.debug, LOG_TAG, "IngenicoDeviceConnectionManager create");
        this._deviceAddress = dAddr;
        this._deviceName = dName;
        this.ingenicoBtDevice = ingenicoBT;
        this.ingenicoDeviceManager = dm;
        // twin() takes a separate handle to the same JS function, so the callback stays usable in
        // createDevice after the caller releases the handle it passed in.
        this.mCallback = callback.twin();
    }

    void releaseDevice(ReleaseHandler releaseHandler) {
        RetailSDK.log(logLevel.debug, LOG_TAG, "getIngenicoDeviceManager().release");
        getIngenicoDeviceManager().release(releaseHandler);
    }

    void registerProgressHandler(ProgressHandler handler) {
        RetailSDK.log(logLevel.debug, LOG_TAG, "getIngenicoDeviceManager().registerProgressHandler");
        getIngenicoDeviceManager().registerProgressHandler(handler);
    }

    void unregisterProgressHandler(ProgressHandler handler) {
        RetailSDK.log(logLevel.debug, LOG_TAG, "getIngenicoDeviceManager().unregisterProgressHandler");
        getIngenicoDeviceManager().unregisterProgressHandler(handler);
    }

    Device getIngenicoDevice() {
        return this.ingenicoDevice;
    }

    DeviceManager getIngenicoDeviceManager() {
        return this.ingenicoDeviceManager;
    }

    /**
     * Activation comes before initialize inside one posted task, so the pair always runs in that
     * order on the main looper; getIngenicoDevice returns null until createDevice has run.
     */
    void connectToDevice(DeviceStatusHandler statusHandler) {
        // Activate and initialize the device on the main thread
        HandlerCompat.createAsync(Looper.getMainLooper())
                .post(() -> {
                    getIngenicoDeviceManager()
                            .getConfigurationManager()
                            .activateDevice(getIngenicoDevice());
                    getIngenicoDeviceManager().initialize(
                            RetailSDK.getAppContext(),
                            statusHandler
                    );
                });
    }

    public void createDevice(){

        // A manager passed to the constructor is kept; only a missing one is replaced by a new
        // RP450c manager.
        if (getIngenicoDeviceManager() == null) {
            this.ingenicoDeviceManager = RoamReaderUnifiedAPI.getDeviceManager(DeviceType.RP450c);
        }

        ingenicoDevice = new Device(DeviceType.RP450c, CommunicationType.Bluetooth, _deviceName, _deviceAddress);

        // Once the device is built, the JS callback is queued with runNoWait and called
        // error-first: null for the error, then the wrapper's JS object as the result.
        RetailSDK.log(logLevel.debug, LOG_TAG, "Creating new IngenicoBluetoothDevice. Name= " + getIngenicoDevice().getName() + ", Address= " + _deviceAddress);

        // Initialize the paypal device wrapper
        PayPalRetailObject.getEngine().getExecutor().runNoWait(() -> {
            // Build the bluetooth device proxy
            this.ingenicoBtDevice.createJSReader();

            // Callback with the new proxy...
            this.mCallback.call(
                    null,
                    RetailSDK.jsArgs()
                            .pushNull() // Error...
                            .push(this.ingenicoBtDevice.impl) // resolved result...
            );
        });
    }
}
