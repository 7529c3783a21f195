/*
 * Connects the device scanning in the native layer to a JavaScript DeviceScanner object.
 * createJSScanner builds a JS object that exposes getBTList, start and stop as Java methods and
 * hands it to the JS DeviceScanner constructor, whose result becomes impl. The JS side calls start
 * with a reader configuration and a completion callback: start keeps the callback, raises the
 * in-progress flag and runs scan. scan reports each found device through onDiscovered into impl's
 * onDiscovered function. The scan ends through scanComplete, reached from stop or from a
 * Bluetooth-off check in scan; it clears the flag and the callback and then calls the callback on
 * the engine's worker thread.
 */
package com.paypal.paypalretailsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.paypal.paypalretailsdk.readers.common.AudioJackManager;
import com.paypal.paypalretailsdk.readers.common.StringUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

class DeviceScanner extends PayPalRetailObject {
    private static final String LOG_COMPONENT = "native.deviceScanner";
    private static final String LOG_TAG = DeviceScanner.class.getSimpleName();
    private static final String LOG_SCAN_TAG = "native.devicescanner";

    private static DeviceScanner sInstance;
    /**
     * JS object that holds the registered Java methods; it is also the receiver (`this`) for every
     * JS callback called from this class.
     */
    private V8Object mNativeReader;
    /**
     * Twin of the completion callback given to start; null when no completion is pending.
     * scanComplete takes it and releases it.
     */
    private V8Function mScanCompleteCallback;
    /**
     * Static and volatile, so stop reads the latest value; it is written only through the
     * synchronized setScanInProgress.
     */
    private static volatile boolean mScanInProgress = false;

    /**
     * Private Constructor.
     */
    private DeviceScanner() {
    }

    /**
     * @return singleton DeviceScanner object
     */
    public static DeviceScanner getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceScanner();
        }
        return sInstance;
    }

    /**
     * Must run before scanning, since impl and mNativeReader are only assigned inside this task
     * and every other method uses them.
     */
    public void createJSScanner() {
        RetailSDK.log(logLevel.debug, LOG_TAG, " createJSScanner for : ");
        // v8 access is on the worker thread
        getEngine().getExecutor().run(() -> {
            mNativeReader = getEngine().createJsObject();
            // The registered names are what the JS side calls: getBTList(callback), start(config,
            // callback) and stop(error); the Class arrays give the Java parameter types the
            // arguments arrive as.
            mNativeReader.registerJavaMethod(DeviceScanner.this, "getBTList",
                    "getBTList", new Class[]{V8Function.class});
            mNativeReader.registerJavaMethod(DeviceScanner.this, "start",
                    "start", new Class[]{V8Object.class, V8Function.class});
            mNativeReader.registerJavaMethod(DeviceScanner.this, "stop",
                    "stop", new Class[]{V8Object.class});

            V8Array args = getEngine().createJsArray().push(mNativeReader);
            // impl is built with mNativeReader as its only constructor argument, so JS reaches
            // native code through it and native code reaches JS through impl.
            this.impl = getEngine().createJsObject("DeviceScanner", args);

            RetailSDK.log(logLevel.debug, LOG_SCAN_TAG, "createJSScanner created the DeviceScanner");
        });
    }

    /**
     * Passes the JS callback one array of {id: name, address} objects for the bonded Bluetooth
     * devices that have a name; a missing or disabled adapter gives an empty array, not an error.
     */
    public void getBTList(V8Function callback) {
        // A twin keeps the callback usable inside the later task; it is released right after the
        // call.
        V8Function cb = callback.twin();
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // v8 access is on the worker thread
        try {
            getEngine().getExecutor().runNoWait(() -> {
                V8Array arrBTs = RetailSDK.jsArgs();
                if (adapter != null && adapter.isEnabled()) {
                    Set<BluetoothDevice> devices = adapter.getBondedDevices();
                    if (devices != null) {
                        for (BluetoothDevice device : devices) {
                            // Unnamed devices are skipped because the name is used as the id.
                            if (device.getName() != null) {
                                RetailSDK.log(logLevel.debug, LOG_COMPONENT, "Found reader " + "device " + device.getName());
                                V8Object pd = getEngine().createJsObject();
                                pd.add("id", device.getName());
                                pd.add("address", device.getAddress());
                                arrBTs.push(pd);
                            }
                        }
                    }
                }
                V8Array args = RetailSDK.jsArgs();
                args.push(arrBTs);
                cb.call(mNativeReader, args);
                cb.release();
            });
        } catch (Exception e) {
            RetailSDK.log(logLevel.debug, LOG_TAG, "getBTList -> Error from invoking JS callback: " + e.toString());
        }
    }

    /**
     * A null list maps to null and an empty list maps to an empty array; both reach the provider
     * model as they are.
     */
    private String[] convertListToArray(List<String> input) {
        return (input != null) ? input.toArray(new String[0]) : null;
    }

    /**
     * scan runs synchronously inside this call. The JS configuration is wrapped, and its address,
     * name, manufacturer and connection-type lists become four string arrays for the provider
     * model, in that order.
     */
    public void start(V8Object readerConfiguration, V8Function jsCallback) {
        RetailSDK.log(logLevel.debug, LOG_TAG, " DeviceScanner started");

        // Kept as a twin so that scanComplete can call it after start returns.
        mScanCompleteCallback = jsCallback.twin();
        // Raised before scanning begins, so a stop that arrives while devices are being reported
        // still takes effect.
        setScanInProgress(true);

        ReaderConfiguration _readerConfiguration = new ReaderConfiguration(readerConfiguration.twin());

        Log.d(LOG_TAG, String.format("Starting scan with ReaderConfiguration: %s", _readerConfiguration.toString()));

        scan(new com.paypal.heresdk.device.providers.model.ReaderConfiguration(
                convertListToArray(_readerConfiguration.getAddress()),
                convertListToArray(_readerConfiguration.getName()),
                convertListToArray(_readerConfiguration.getManufacturerName()),
                convertListToArray(_readerConfiguration.getConnectionTypeValue())));
    }

    /**
     * Does nothing when no scan is in progress, so a stop without a scan never calls the
     * completion callback. An undefined JS error counts as no error.
     */
    public void stop(V8Object v8PayPalError) {
        RetailSDK.log(logLevel.debug, LOG_TAG, "Stopping DeviceScanner scanning");
        if (mScanInProgress) {
            IngenicoBluetoothDevice.StopScanningForDevices();
            DeviceProviders.stopScanning();

            // Example: stop(undefined) leads to scanComplete(null), and the callback then gets
            // undefined, or bluetoothDisabled if the adapter exists but is off.
            scanComplete(v8PayPalError == null || v8PayPalError.isUndefined() ? null : v8PayPalError.twin());
        }
    }

    /**
     * The callback's argument is chosen in this order: the given error if there is one; otherwise
     * bluetoothDisabled when an adapter exists and is off; otherwise undefined, which includes the
     * case of no adapter at all.
     */
    public void scanComplete(final V8Object v8PayPalError) {
        RetailSDK.log(logLevel.debug, LOG_TAG, "DeviceScanner scanComplete");
        // The flag is cleared before the callback, which may start the next scan, can run.
        setScanInProgress(false);
        // v8 access is on the worker thread
        getEngine().getExecutor().runNoWait(() -> {
            // No pending callback means this scan has already completed or none was started, so
            // nothing is called.
            if (mScanCompleteCallback != null) {
                RetailSDK.log(logLevel.debug, LOG_TAG, "DeviceScanner scanComplete callback");
                final V8Array args;
                if (v8PayPalError == null) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

                    if (adapter != null && !adapter.isEnabled()) {
                        PayPalError payPalError = RetailSDK.getJsSdk().getSdkError(SdkError.bluetoothDisabled);
                        args = RetailSDK.jsArgs().push(payPalError.impl);
                    } else {
                        args = RetailSDK.jsArgs().pushUndefined();
                    }
                } else {
                    args = RetailSDK.jsArgs().push(v8PayPalError);
                }

                // The callback is cleared before it is called, since it may start the next scan, so a
                // later scanComplete for the same scan does nothing.
                V8Function callback = mScanCompleteCallback;
                mScanCompleteCallback = null;
                callback.call(mNativeReader, args);
                callback.release();
            }
        });
    }

    private synchronized static void setScanInProgress(boolean isInProgress) {
        mScanInProgress = isInProgress;
    }

    // Passes a discovered device on to the JS scanner
    public void onDiscovered(final String name, final String address, final String manufacturer,
                             final int connectionType) {
        // Posted without waiting, so a discovery reported from any thread reaches JS on the worker
        // thread. The connection type number is forwarded unchanged, and an error from the JS call
        // is logged and dropped.
        getEngine().getExecutor().runNoWait(() -> {
            try {
                RetailSDK.log(logLevel.debug, LOG_COMPONENT, "discovered device " + name + "-" + address + " to be listed");
                V8Object args = getEngine().createJsObject();
                args.add("id", name);
                args.add("address", address);
                args.add("manufacturer", manufacturer);
                args.add("connectionType", connectionType);
                impl.executeVoidFunction("onDiscovered", RetailSDK.jsArgs().push(args));
            } catch (Exception e) {
                RetailSDK.log(logLevel.debug, LOG_TAG, "Error from invoking JS onDiscovered: " + e.toString());
            }
        });
    }

    /**
     * With a non-empty manufacturer list, only the listed families are scanned, always in this
     * fixed order whatever the list order. Example: ["ingenico", "roam"] runs scanRoamSwiper, then
     * the ingenico scan. The simulated device is reported first, before any manufacturer or name
     * filter is applied.
     */
    void scan(com.paypal.heresdk.device.providers.model.ReaderConfiguration readerConfiguration) {

        if (RetailSDK.simulateDevice) {
            onDiscovered(SimulatedMiuraBluetoothDevice.NAME, SimulatedMiuraBluetoothDevice.ADDRESS, "miura", 2);
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (readerConfiguration.getManufacturerName() != null &&
                readerConfiguration.getManufacturerName().length != 0) {
            // contains uses equals, so each manufacturer must match exactly, case included.
            List manufacturerList = Arrays.asList(readerConfiguration.getManufacturerName());

            if (manufacturerList.contains("roam")) {
                Log.d(LOG_TAG, "Scanning for Roam devices");
                scanRoamSwiper();
            }

            if (manufacturerList.contains("miura")) {
                Log.d(LOG_TAG, "Scanning for Miura devices");

                // Bluetooth off ends the whole scan with bluetoothDisabled and skips every family
                // after this one. "roam" has already run by then. Without an adapter the family is
                // skipped.
                if (adapter != null && !adapter.isEnabled()) {
                    scanComplete(RetailSDK.getJsSdk().getSdkError(SdkError.bluetoothDisabled).impl);
                    return;
                }

                scanMiuraReaders(readerConfiguration, adapter);
            }

            if (manufacturerList.contains("ingenico")) {
                Log.d(LOG_TAG, "Scanning for ingenico devices");

                // Bluetooth off here also ends the whole scan with bluetoothDisabled, so the
                // "verifone" family after it is skipped.
                if (adapter != null && !adapter.isEnabled()) {
                    scanComplete(RetailSDK.getJsSdk().getSdkError(SdkError.bluetoothDisabled).impl);
                    return;
                }

                IngenicoBluetoothDevice.ScanForDevices(readerConfiguration, adapter);
            }

            if (manufacturerList.contains("verifone")) {
                Log.d(LOG_TAG, "Scanning for verifone devices");

                // This family has no Bluetooth-off check.
                DeviceProviders.scan(readerConfiguration);
            }
            // A filtered scan returns here and never falls through to the scan-all path.
            return;
        }

        // The scan-all path makes no Bluetooth-off check of its own. scanMiuraReaders simply
        // returns when the adapter is off or missing.
        Log.d(LOG_TAG, "Scanning for all devices");
        scanRoamSwiper();
        scanMiuraReaders(readerConfiguration, adapter);
        IngenicoBluetoothDevice.ScanForDevices(readerConfiguration, adapter);
        DeviceProviders.scan(readerConfiguration);
    }

    /**
     * Returns true when no name or address filter is set: a list that is null, empty or starts
     * with an empty entry sets none. Otherwise the device matches if its name is in the name list
     * or its address is in the address list. Example: names ["PayPal 01"] with addresses [] matches
     * by name alone.
     */
    private boolean doesReaderSatisfyConfiguration(com.paypal.heresdk.device.providers.model.ReaderConfiguration configuration,
                                                   BluetoothDevice device) {
        if (StringUtil.isEmpty(configuration.getName()) && StringUtil.isEmpty(configuration.getAddress())) {
            // there is no configuration for name or address
            return true;
        }

        return StringUtil.contains(configuration.getName(), device.getName()) ||
                StringUtil.contains(configuration.getAddress(), device.getAddress());
    }

    /**
     * Reports, with manufacturer "miura", each bonded device whose name carries the fixed prefix
     * and passes doesReaderSatisfyConfiguration. Example: with a name list that omits the device
     * but an address list that contains its address, the device is still reported.
     */
    public void scanMiuraReaders(final com.paypal.heresdk.device.providers.model.ReaderConfiguration readerConfiguration,
                                 final BluetoothAdapter adapter) {

        if (adapter == null || !adapter.isEnabled())
            return;

        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        if (devices != null) {

            for (BluetoothDevice device : devices) {

                if (device.getName() != null && device.getName().startsWith("PayPal ")) {

                    // Check if the device matches the configured name or address filters
                    if (doesReaderSatisfyConfiguration(readerConfiguration, device)) {
                        RetailSDK.log(logLevel.debug, LOG_COMPONENT, "Found reader " + "device " + device.getName());
                        onDiscovered(device.getName(), device.getAddress(), "miura", 2);
                    }
                }
            }
        }
    }

    /**
     * Needs no Bluetooth. It reports one fixed entry whenever the audio-jack manager sees the
     * reader plugged in, and the address string doubles as the device's address.
     */
    public void scanRoamSwiper() {
        if (AudioJackManager.getInstance().doesRoamPluggedIn()) {
            RetailSDK.log(logLevel.debug, LOG_COMPONENT, "Found ROAM reader device");
            onDiscovered("PayPal Audio Reader", "RoamSwiper", "roam", 1);
        }
    }

}
