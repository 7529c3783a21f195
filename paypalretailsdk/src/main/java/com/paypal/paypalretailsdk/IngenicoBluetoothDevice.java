/*
 * Connects a Bluetooth card reader, driven through the Roam reader unified API, to the SDK's
 * JavaScript engine. A static scanner searches for readers whose names carry known prefixes and
 * that pass an optional name/address filter, reports each hit to DeviceScanner, and starts the
 * swiper scan when discovery ends. Each instance wraps one paired reader: createJSReader registers
 * Java methods on a V8 object, which the JS DeviceBuilder turns into the device's impl, and JS
 * then drives connect, disconnect, raw send and firmware update through those methods. Reader
 * callbacks arrive through four handler objects, which update the shared volatile status and route
 * results to stored V8 callbacks or to impl's forceDisconnect and received functions on the engine
 * executor. A release must finish before a queued connect, disconnect or remove callback runs.
 */
package com.paypal.paypalretailsdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.paypal.paypalretailsdk.readers.common.StringUtil;
import com.valnetia.roamreaderunifiedapi.RoamReaderUnifiedAPI;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.ProgressHandler;
import com.valnetia.roamreaderunifiedapi.callback.ReleaseHandler;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.data.Device;

import java.util.Map;

class IngenicoBluetoothDevice extends PayPalRetailObject implements BluetoothDevice
{
    private static final String LOG_TAG = "native.ingenico";
    private static final String LOG_SCAN_TAG = "native.ingenico.scan";
    /**
     * Error codes the reader reports in Parameter.ErrorCode; onResponse compares them by exact
     * string equality.
     */
    private static final String COMMAND_CANCELED_ERROR = "CommandCancelledUponReceiptOfACancelWaitCommand";
    private static final String CARD_READER_DISCONNECTED_ERROR = "CardReaderNotConnected";

    /**
     * One scanner is shared by all instances; ScanForDevices recreates it only if it has been
     * nulled.
     */
    private static volatile IngenicoDeviceScanner scanner = new IngenicoDeviceScanner();
    /**
     * Stops searches from overlapping. ScanForDevices sets it before a search starts, and
     * onDiscoveryComplete or cancelIngenicoDevicesSearch clears it.
     */
    private static volatile boolean INGENICO_SCAN_IN_PROGRESS = false;

    /**
     * Filter stored by ScanForDevices and read by the scanner for each discovered device; being
     * static, it applies to every instance.
     */
    private static com.paypal.heresdk.device.providers.model.ReaderConfiguration _readerConfiguration = null;

    private V8Object nativeReader;
    private String deviceName;
    private String deviceAddress;
    private String deviceLogId;
    private IngenicoDeviceConnectionManager _mIngenicoDeviceConnectionManager;
    private IngenicoReleaseHandler _releaseHandler = new IngenicoReleaseHandler();
    private IngenicoDeviceStatusHandler _deviceStatusHandler = new IngenicoDeviceStatusHandler();
    private IngenicoDeviceResponseHandler _deviceResponseHandler = new IngenicoDeviceResponseHandler();
    private IngenicoProgressHandler _progressHandler = new IngenicoProgressHandler();
    /**
     * Each of these holds a twin of a JS function so the handle stays usable after the JS call
     * that passed it returns. A non-null mConnectCallback also marks a connect that done() must
     * replay.
     */
    private V8Function mConnectCallback;
    private V8Function mDisconnectCallback;
    private V8Function mRemoveCallback;
    /**
     * Holds the most recent send callback. It is never cleared, so every later raw-command
     * response or error goes to it until jsSend replaces it.
     */
    private V8Function mSendCallback = null;
    private V8Function mFwUpdateCallback = null;
    private V8Function mFwUpdateProgressCallback = null;

    /**
     * Moves None -> Connecting (createJSReader or jsConnect) -> Connected or None (connection
     * result) -> Disconnecting (release started) -> None (done()).
     */
    private volatile ConnectionStatus status = ConnectionStatus.None;

    /**
     * Receives search results from the reader API's device manager and filters them before
     * reporting to DeviceScanner.
     */
    private static class IngenicoDeviceScanner implements SearchListener
    {
        private Device scannerDevice;
        private com.valnetia.roamreaderunifiedapi.DeviceManager ingenicoDeviceManager;
        private final String[] devicePrefixes = new String[] {"PayPal-", "PPHere-"};

        /**
         * Case-sensitive prefix test: "PPHere-1234" matches, while "pphere-1234" and "MyPayPal-1"
         * do not.
         */
        private boolean isIngenicoDevice(String deviceName)
        {
            for (String prefix : devicePrefixes)
            {
                if (deviceName.startsWith(prefix)) return true;
            }
            return false;
        }

        /**
         * A reader passes when no filter is set. Otherwise one matching field is enough:
         * StringUtil.contains must accept either the configured name against the device name or
         * the configured address against the device identifier.
         */
        private boolean doesReaderSatisfyConfiguration(com.paypal.heresdk.device.providers.model.ReaderConfiguration readerConfiguration, Device device) {
            // Both fields null means no filter was configured.
            if (readerConfiguration.getName() == null && readerConfiguration.getAddress() == null) {
                return true;
            }
            // A list that is empty or starts with an empty entry sets no filter either.
            if (StringUtil.isEmpty(readerConfiguration.getName()) && StringUtil.isEmpty(readerConfiguration.getAddress())) {
                return true;
            }

            return StringUtil.contains(readerConfiguration.getName(), device.getName()) ||
             StringUtil.contains(readerConfiguration.getAddress(), device.getIdentifier());
        }

        @Override
        public void onDeviceDiscovered(Device device)
        {
            // The checks short-circuit in order, so the null and empty-name tests run before the
            // prefix and filter tests dereference the name.
            if (device != null && StringUtil.isNotEmpty(device.getName()) &&
                    isIngenicoDevice(device.getName()) && doesReaderSatisfyConfiguration(_readerConfiguration, device))
            {
                RetailSDK.log(logLevel.debug, LOG_SCAN_TAG, "onDeviceDiscovered Found ingenico Device: " + device.getName());
                // Reports the device's name, its identifier and the "ingenico" type tag to the
                // shared DeviceScanner.
                DeviceScanner.getInstance().onDiscovered(device.getName(),
                                                    device.getIdentifier(),
                                                    "ingenico",
                                                    2);
            }
            else
            {
                // Rejected devices, including a null device, are only logged.
                RetailSDK.log(logLevel.debug, LOG_SCAN_TAG, String.format("onDeviceDiscovered NOT an ingenico Device: %s or it is too far",
                                                        device != null ? device.getName() : "<null>"));
            }
        }

        @Override
        public void onDiscoveryComplete()
        {
            RetailSDK.log(logLevel.debug, LOG_SCAN_TAG, "IngenicoDeviceScanner onDiscoveryComplete");

            // The flag is cleared before chaining so that a following ScanForDevices call can
            // start a new search.
            setScanInProgress(false);
            // The swiper scan is started only after a completed discovery;
            // cancelIngenicoDevicesSearch does not start it.
            DeviceScanner.getInstance().scanRoamSwiper();
        }

        void scanIngenicoDevices()
        {
            RetailSDK.log(logLevel.debug, LOG_SCAN_TAG, "scanIngenicoDevices");

            // The manager for device type RP450c is created on first use and reused by later
            // searches.
            if (ingenicoDeviceManager == null)
            {
                ingenicoDeviceManager = RoamReaderUnifiedAPI.getDeviceManager(DeviceType.RP450c);
            }
            scannerDevice = null;
            // call searchDevices on the main thread
            if (Looper.getMainLooper().getThread() == Thread.currentThread())
            {
                ingenicoDeviceManager.searchDevices(RetailSDK.getAppContext(), false, this);
            }
            else
            {
                // Off the main thread the search is posted, so ScanForDevices returns before the
                // search begins; the in-progress flag is already set by then.
                new Handler(Looper.getMainLooper()).post(() -> {
                    ingenicoDeviceManager.searchDevices(RetailSDK.getAppContext(), false, this);
                });
            }
        }

        /**
         * The manager is null if no search was ever started. The flag is cleared in either case,
         * so the next ScanForDevices call can search again.
         */
        void cancelIngenicoDevicesSearch()
        {
            RetailSDK.log(logLevel.debug, LOG_SCAN_TAG, "Cancelling the Ingenico Device Search");
            if (ingenicoDeviceManager != null)
            {
                ingenicoDeviceManager.cancelSearch();
            }
            setScanInProgress(false);
        }
    }

    /**
     * Returns without storing the configuration when Bluetooth is off or missing.
     */
    synchronized static void ScanForDevices(com.paypal.heresdk.device.providers.model.ReaderConfiguration readerConfiguration,
                                            BluetoothAdapter adapter)
    {
        // no ingenico scanning if Bluetooth is not enabled on the device
        if (adapter == null || !adapter.isEnabled()) return;

        // The filter is stored before the in-progress check. A call made during a running scan
        // still replaces the filter, and that scan applies the new filter to the devices it finds
        // afterwards.
        IngenicoBluetoothDevice._readerConfiguration = readerConfiguration;
        if (INGENICO_SCAN_IN_PROGRESS)
        {
            RetailSDK.log(logLevel.debug, LOG_SCAN_TAG,
                    "Skip device scan request as either Ingenico device was already found: '" +
                    isIngenicoDeviceFound() + "' or scan is in progress: '" + INGENICO_SCAN_IN_PROGRESS +
                    "'");
            return;
        }

        // The flag is set while holding the class monitor and before the search starts, so a
        // second caller always sees it and skips.
        setScanInProgress(true);
        if (scanner == null)
        {
            scanner = new IngenicoDeviceScanner();
        }
        scanner.scanIngenicoDevices();
    }

    synchronized static void StopScanningForDevices()
    {
        // Cancels only while a search is flagged as running; otherwise nothing happens.
        if (INGENICO_SCAN_IN_PROGRESS && scanner != null)
        {
            scanner.cancelIngenicoDevicesSearch();
        }
    }

    private static boolean isIngenicoDeviceFound()
    {
        return false;
    }

    /**
     * Uses the same class monitor as ScanForDevices. A completion callback that arrives during
     * ScanForDevices waits until that method returns.
     */
    private static synchronized void setScanInProgress(boolean isInProgress)
    {
        INGENICO_SCAN_IN_PROGRESS = isInProgress;
    }

    /**
     * Builds the log id from name and address, then creates the connection manager with this
     * instance and the JS callback. createDevice runs right away inside the constructor.
     */
    IngenicoBluetoothDevice(String name, String address, V8Function callback)
    {
        RetailSDK.log(logLevel.debug, LOG_TAG,"IngenicoBluetoothDevice create Paired Device with name " + name + ", address " + address);
        this.deviceName = name;
        this.deviceAddress = address;
        this.deviceLogId = NativeInterface.buildDevId(deviceName, deviceAddress);

        _mIngenicoDeviceConnectionManager = new IngenicoDeviceConnectionManager(this, name, address, null, callback);
        _mIngenicoDeviceConnectionManager.createDevice();
    }

    private enum ConnectionStatus {
        None,
        Connecting,
        Connected,
        Disconnecting
    }

    /**
     * Handles responses to raw commands and firmware commands; jsSend, jsEnableFirmwareUpdateMode
     * and jsUpdateFirmware all pass this handler to the reader.
     */
    private class IngenicoDeviceResponseHandler implements DeviceResponseHandler {

        @Override
        public void onResponse(Map<Parameter, Object> data)
        {
            Command cmd = (Command) data.get(Parameter.Command);
            ResponseCode responseCode = (ResponseCode) data.get(Parameter.ResponseCode);

            // Every error response returns here: a firmware command's goes to the firmware callback,
            // any other command's to the send callback.
            if (responseCode == ResponseCode.Error) {
                String errorMessage = "";
                String errorCode = "";

                // Both strings default to empty, so the equality checks below work even when the
                // reader omits the fields.
                if (data.containsKey(Parameter.ErrorCode)) errorCode = data.get(Parameter.ErrorCode).toString();
                if (data.containsKey(Parameter.ErrorDetails)) errorMessage = data.get(Parameter.ErrorDetails).toString();

                // force disconnect and alert user if we detect a disconnect
                if (errorCode.equals(CARD_READER_DISCONNECTED_ERROR))
                {
                    // check if the status is Connected and not Disconnecting
                    if (jsIsConnected())
                    {
                        disconnect(null);
                        // JS learns of the lost reader asynchronously with deviceNotConnected, and
                        // the same error is then also passed to the pending callback below.
                        getEngine().getExecutor().runNoWait(() -> {
                            PayPalError error = RetailSDK.getJsSdk().getDeviceError(DeviceError.deviceNotConnected);
                            impl.executeVoidFunction("forceDisconnect", RetailSDK.jsArgs().pushUndefined().push(error.impl));
                        });
                    }
                }

                // Errors for cancelled commands are logged at debug level; every other error is
                // logged at error level with the device log id.
                if (errorCode.equals(COMMAND_CANCELED_ERROR))
                {
                    RetailSDK.log(logLevel.debug, LOG_TAG,"onResponse> Received Error with code: " +
                        errorCode + ", details: " + errorMessage );
                }
                else
                {
                    RetailSDK.log(logLevel.error, LOG_TAG,"onResponse> " + deviceLogId + " Received Error with code: " +
                        errorCode + ", details: " + errorMessage );
                }

                if (cmd == Command.EnableFirmwareUpdateMode || cmd == Command.UpdateFirmware) {
                    invokeFwUpdateCallback(new JsError(errorMessage, errorCode), null);
                } else {
                    invokeRequestCallback(new JsError(errorMessage, errorCode), null);
                }

                return;
            }
            RetailSDK.log(logLevel.debug, LOG_TAG,"onResponse> responseCode: " +
                        responseCode +", cmd: " + cmd);

            // Successful responses to commands other than these three are only logged and reach no
            // callback.
            switch (cmd) {
                case RawCommand:
                    // The raw response is passed as text, or as an empty string if it is absent.
                    // The send callback then receives (undefined, text).
                    Object response = data.get(Parameter.RawResponse);
                    String hexResponse = response == null ? "" : response.toString();
                    RetailSDK.log(logLevel.debug, LOG_TAG,"RAW COMMAND success: " + hexResponse);
                    invokeRequestCallback(null, hexResponse);
                    break;
                case EnableFirmwareUpdateMode:
                    // The whole response map is flattened to text by getResponseMap and passed as
                    // the callback's second argument.
                    String _enableFirmwareUpdateResponse = getResponseMap(data);
                    RetailSDK.log(logLevel.debug, LOG_TAG,"onResponse> EnableFirmwareUpdateMode: ");
                    invokeFwUpdateCallback(null, _enableFirmwareUpdateResponse);
                    break;
                case UpdateFirmware:
                    String _firmwareUpdateResponse = getResponseMap(data);
                    RetailSDK.log(logLevel.debug, LOG_TAG,"onResponse> UpdateFirmware: ");
                    invokeFwUpdateCallback(null, _firmwareUpdateResponse);
                    break;
            }
        }

        @Override
        public void onProgress(ProgressMessage messageType, String code) {
            RetailSDK.log(logLevel.debug, LOG_TAG,"onProgress> " + "messageType: " + messageType + ", code: " + code);

            if(messageType == null) {
                return;
            }

            // A failed swipe only shows a toast, and the toast is built on the main thread; no JS
            // event is sent.
            if(messageType == ProgressMessage.SwipeErrorReswipeMagStripe) {
                RetailSDK.log(logLevel.debug, LOG_TAG, "onProgress> card swiped " + "messageType: " + messageType + ",swipe has failed " + "code: " + code);
                new Handler(Looper.getMainLooper()).post(() -> showSwipeFailedToast());
            } else if(messageType == ProgressMessage.PleaseInsertCard) {
                RetailSDK.log(logLevel.debug, LOG_TAG,"onProgress> card swiped " + "messageType: " + messageType + ", code: " + code);
                pushUnsolicitedResponseToJs(UnsolicitedEvent.CardSwiped, new JsError(messageType.toString(), code), null);
            }
            else if(messageType == ProgressMessage.PleaseRemoveCard) {
                RetailSDK.log(logLevel.debug,LOG_TAG, "Card inserted the wrong way");
                pushUnsolicitedResponseToJs(UnsolicitedEvent.CardInserted, new JsError(messageType.toString(), code), null);
            }
            else if(messageType == ProgressMessage.MultipleContactlessCardsDetected ||
                    messageType == ProgressMessage.ContactlessInterfaceFailedTryContact ||
                    messageType == ProgressMessage.PleaseSeePhone) {
                RetailSDK.log(logLevel.debug, LOG_TAG, "onProgress> card tapped " + "messageType: " + messageType + ", code: " + code);
                pushUnsolicitedResponseToJs(UnsolicitedEvent.CardTapped, new JsError(messageType.toString(), code), null);
            } else if (messageType == ProgressMessage.ICCErrorSwipeCard) {
                RetailSDK.log(logLevel.debug, LOG_TAG, "ICC Error from card insert");
                pushUnsolicitedResponseToJs(UnsolicitedEvent.CardInserted, new JsError(messageType.toString(), code), null);
            } else if (messageType == ProgressMessage.UpdatingFirmware) {
                invokeFwUpdateProgressCallback(code);
            }
        }
    }

    private class IngenicoDeviceStatusHandler implements DeviceStatusHandler {

        /**
         * The message carries a fixed prefix, so it is never empty and onDeviceConnectionResult
         * always treats it as a failure.
         */
        @Override
        public void onError(String error) {
            String errorMessage = "IngenicoDeviceStatusHandler-onError> Error in connecting " + error;
            RetailSDK.log(logLevel.debug, LOG_TAG, errorMessage);
            onDeviceConnectionResult(errorMessage);
        }

        @Override
        public void onConnected() {
            RetailSDK.log(logLevel.debug, LOG_TAG, deviceName + " connected");
            // Null marks success in onDeviceConnectionResult.
            onDeviceConnectionResult(null);
        }

        @Override
        public void onDisconnected() {
            RetailSDK.log(logLevel.debug, LOG_TAG, deviceName + " disconnected");
            onDeviceDisconnected();
        }
    }

    /**
     * done() runs once releaseDevice finishes. It sets status to None before replaying a queued
     * connect, so jsConnect does not see Disconnecting and queue the connect again.
     */
    private class IngenicoReleaseHandler implements ReleaseHandler {

        public void done() {
            status = ConnectionStatus.None;
            RetailSDK.log(logLevel.debug, LOG_TAG, deviceName + " released");
            if (mConnectCallback != null)
            {
                RetailSDK.log(logLevel.debug, LOG_TAG, deviceName + " has a queued connection call. Will connect to it now");
                // Replays the queued connect on the executor. jsConnect twins the callback again
                // and starts a new connection.
                getEngine().getExecutor().runNoWait(() -> IngenicoBluetoothDevice.this.jsConnect(mConnectCallback));
            }
            if (mDisconnectCallback != null)
            {
                RetailSDK.log(logLevel.debug, LOG_TAG, "Executing mDisconnectCallback for " + deviceName);
                getEngine().getExecutor().runNoWait(() -> {
                    // The callback is cleared inside the task after it runs, so it fires once per
                    // release.
                    mDisconnectCallback.call(nativeReader, RetailSDK.jsArgs().pushUndefined());
                    mDisconnectCallback = null;
                });
            }

            if (mRemoveCallback != null)
            {
                RetailSDK.log(logLevel.debug, LOG_TAG, "Executing mRemoveCallback for " + deviceName);
                getEngine().getExecutor().runNoWait(new Runnable() {
                    @Override
                    public void run() {
                        mRemoveCallback.call(nativeReader, RetailSDK.jsArgs().pushUndefined());
                        mRemoveCallback = null;
                    }
                });
            }
        }
    }

    /**
     * Registered while connected. It forwards only card-inserted and card-removed events to JS,
     * with no error or data.
     */
    private class IngenicoProgressHandler implements ProgressHandler {

        @Override
        public void onProgress(ProgressMessage messageType, String additionalMsg) {
            RetailSDK.log(logLevel.debug, LOG_TAG, deviceName + " ProgressMessage: " + messageType + " additional msg: " + additionalMsg);
            if(messageType == ProgressMessage.CardInserted) {
                pushUnsolicitedResponseToJs(UnsolicitedEvent.CardInserted, null, null);
            }
            else if(messageType == ProgressMessage.CardRemoved) {
                pushUnsolicitedResponseToJs(UnsolicitedEvent.CardRemoved, null, null);
            }
        }
    }

    /**
     * Marks the device Connecting until a connection result arrives. removePaymentDevice refuses
     * removal during that time, and a build failure resets the status to None.
     */
    void createJSReader()
    {
        try
        {
            RetailSDK.log(logLevel.debug, LOG_TAG,"createJSReader " + deviceName);
            status = ConnectionStatus.Connecting;

            nativeReader = PayPalRetailObject.getEngine().createJsObject();
            // Each call maps a JS method name to a Java method with the given parameter types; for
            // example, JS "send" calls jsSend(String, Object, V8Object).
            nativeReader.registerJavaMethod(this, "jsIsConnected", "isConnected", null);
            nativeReader.registerJavaMethod(this, "jsConnect", "connect", new Class[] {V8Function.class});
            nativeReader.registerJavaMethod(this, "jsDisconnect", "disconnect", new Class[] {V8Function.class});
            nativeReader.registerJavaMethod(this, "jsSend", "send", new Class[] {String.class, Object.class, V8Object.class});
            nativeReader.registerJavaMethod(this, "jsEnableFirmwareUpdateMode", "enableFirmwareUpdateMode", new Class[] {Object.class, V8Object.class});
            nativeReader.registerJavaMethod(this, "jsUpdateFirmware", "updateFirmware", new Class[] {V8Object.class, V8Object.class});
            nativeReader.registerJavaMethod(this, "jsIsUnsFileValid", "isUnsFileValid", new Class[] {String.class});
            nativeReader.registerJavaMethod(this, "jsRemoved", "removed", new Class[] {V8Function.class});
            nativeReader.registerJavaMethod(this, "jsCancelConnect", "cancelConnect", null);

            final V8Object deviceBuilder = PayPalRetailObject.getEngine().createJsObject("DeviceBuilder", RetailSDK.jsArgs());
            // Build arguments in order: the type tag, the reader's name from the API device, the
            // bluetooth connection-type value, the native reader object, the model string and the
            // address.
            final V8Array args =
                    getEngine().createJsArray()
                            .push("ingenico")
                            .push(_mIngenicoDeviceConnectionManager.getIngenicoDevice().getName())
                            .push(readerConnectionType.bluetooth.getValue()) 
                            .push(nativeReader)
                            .push("RP450")
                            .push(deviceAddress);

            // impl is assigned before this returns, so the creation callback hands on the built device.
            getEngine().getExecutor().run(() -> impl = deviceBuilder.executeObjectFunction("build", args));
        }
        catch (Exception ex)
        {
            RetailSDK.log(logLevel.error, LOG_TAG,"Error on provisioning new device " + ex.toString());
            status = ConnectionStatus.None;
        }
    }

    /**
     * The callback is stored before the Disconnecting check, so a connect requested during a
     * release is replayed by done().
     */
    public void jsConnect(final V8Function jsCallback)
    {
        mConnectCallback = jsCallback.twin();

        if (status.equals(ConnectionStatus.Disconnecting))
        {
            RetailSDK.log(logLevel.debug, LOG_TAG, deviceName + " is disconnecting... Will connect once the disconnect is successful");
            return;
        }

        RetailSDK.log(logLevel.debug, LOG_TAG, "Initializing and connecting to the card reader");
        // The progress handler is registered after the connect request; disconnect and removal
        // unregister it again.
        status = ConnectionStatus.Connecting;
        _mIngenicoDeviceConnectionManager.connectToDevice(_deviceStatusHandler);
        _mIngenicoDeviceConnectionManager.registerProgressHandler(_progressHandler);

    }

    /**
     * A null or empty error means Connected; anything else resets the status to None. The JS
     * callback gets undefined, or an unableToConnect error whose developer message includes the
     * reader's error text.
     */
    private void onDeviceConnectionResult(String error)
    {
        if(StringUtil.isEmpty(error)) {
            status = ConnectionStatus.Connected;
        } else {
            RetailSDK.log(logLevel.debug, LOG_TAG, deviceLogId + " connection failed with error - " + error);
            status = ConnectionStatus.None;
        }

        RetailSDK.log(logLevel.debug, LOG_TAG, "Setting status to " + status.name() );
        getEngine().getExecutor().runNoWait(() -> {
            V8Array args = RetailSDK.jsArgs();
            if (StringUtil.isNotEmpty(error))
            {
                PayPalError payPalError = RetailSDK.getJsSdk().getDeviceError(DeviceError.unableToConnect);
                payPalError.setDeveloperMessage(String.format("Ingenico SDK Error: %s", error));
                args.push(payPalError.impl);
            }
            else
            {
                args.pushUndefined();
            }
            if (mConnectCallback != null)
            {
                mConnectCallback.call(nativeReader, args);
                // The callback is cleared after it is called, so a later result with no pending
                // connect reaches no callback.
                mConnectCallback = null;
            }
        });
    }

    /**
     * Handles a disconnect reported by the reader. It starts a release, which ends in done(), then
     * tells JS with a socketClosed error. run() blocks this thread until JS has handled the error.
     */
    private void onDeviceDisconnected()
    {
        status = ConnectionStatus.Disconnecting;
        _mIngenicoDeviceConnectionManager.releaseDevice(_releaseHandler);
        _mIngenicoDeviceConnectionManager.unregisterProgressHandler(_progressHandler);

        // notify JS of the forced disconnect synchronously
        getEngine().getExecutor().run(() -> {
            PayPalError error = RetailSDK.getJsSdk().getDeviceError(DeviceError.socketClosed);
            impl.executeVoidFunction("forceDisconnect", RetailSDK.jsArgs().pushUndefined().push(error.impl));
        });
    }

    /**
     * Only a Connected device is released; its callback waits in mDisconnectCallback for done().
     * In any other state the callback is called at once with undefined, and a connection in
     * progress is left running.
     */
    private void disconnect(V8Function jsCallback) {
        if (jsIsConnected()) {
            status = ConnectionStatus.Disconnecting;
            _mIngenicoDeviceConnectionManager.releaseDevice(_releaseHandler);
            _mIngenicoDeviceConnectionManager.unregisterProgressHandler(_progressHandler);
            if (jsCallback != null)
            {
                mDisconnectCallback= jsCallback.twin();
            }
        }
        else if (jsCallback != null) {
            V8Function callback = jsCallback.twin();
            getEngine().getExecutor().runNoWait(() -> callback.call(nativeReader, RetailSDK.jsArgs().pushUndefined()));
        }      

    }

    /**
     * Connecting and Disconnecting both count as not connected, so sends and forced disconnects
     * are refused in those states.
     */
    public boolean jsIsConnected() {
        return status == ConnectionStatus.Connected;
    }

    /**
     * Stopping initialization is requested only while Connecting; the status itself is not changed
     * here.
     */
    public void jsCancelConnect() {
        RetailSDK.log(logLevel.debug, LOG_TAG, "cancelConnect called when ConnectionStatus is "+ status.toString());
        if (status == ConnectionStatus.Connecting)
        {
            RetailSDK.log(logLevel.debug, LOG_TAG, "Stopping device connection");
            _mIngenicoDeviceConnectionManager.getIngenicoDeviceManager().stopInitialization();
        } 
    }

    public void jsDisconnect(final V8Function jsCallback) {
        RetailSDK.log(logLevel.debug, LOG_TAG,"Disconnecting card reader");
        disconnect(jsCallback);
    }

    /**
     * Stores the callback, then takes one of three paths. During a release, done() calls it. When
     * connected, a release starts and done() calls it. Otherwise it is called on the executor
     * right away.
     */
    public void jsRemoved(final V8Function jsCallback) {
       RetailSDK.log(logLevel.debug, LOG_TAG, "jsRemoved triggered for : " + deviceName);

       mRemoveCallback = jsCallback.twin();
       if (status == ConnectionStatus.Disconnecting)
       {
            RetailSDK.log(logLevel.debug, LOG_TAG, "mRemoveCallback will be handled in done() for : " + deviceName);
       }
       else
       {
            if (jsIsConnected())
            {
                RetailSDK.log(logLevel.debug, LOG_TAG, "First disconnect and let mRemoveCallback be executed in done() for : " + deviceName);
                status = ConnectionStatus.Disconnecting;
                _mIngenicoDeviceConnectionManager.releaseDevice(_releaseHandler);
                _mIngenicoDeviceConnectionManager.unregisterProgressHandler(_progressHandler);
            } 

            else 
            {
                getEngine().getExecutor().runNoWait(new Runnable() {
                    @Override
                    public void run() {

                        if (mRemoveCallback != null)
                        {
                            mRemoveCallback.call(nativeReader, RetailSDK.jsArgs().pushUndefined());
                            mRemoveCallback = null;
                        }
                    }
                });
            }
        }
    }

    /**
     * Removal is skipped while a connection is being set up. In other states impl's "removed" is
     * called synchronously on the executor.
     */
    @Override
    public void removePaymentDevice() {

        if (status == ConnectionStatus.Connecting) 
        {
            RetailSDK.log(logLevel.debug, LOG_TAG, "connecting ingenico device '" + deviceName + "' so do NOT remove");
            return;
        }

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl.executeVoidFunction(
                        "removed", RetailSDK.jsArgs().pushUndefined());
            }
        });

    }

    /**
     * Carries an error message and code until they are turned into a JS Error on the executor
     * thread.
     */
    private class JsError {
        String message;
        String code;
        JsError(String message, String code) {
            this.message = message;
            this.code = code;
        }
    }

    /**
     * Calls the send callback with (undefined or error, optional data). For example, a success
     * with data "AB" gives (undefined, "AB"), and an error gives (Error) alone.
     */
    private void invokeRequestCallback(final JsError err, final String data) {
        try {
            getEngine().getExecutor().runNoWait(new Runnable() {
                @Override
                public void run() {
                    final V8Array args = RetailSDK.jsArgs();

                    if (err == null)
                    {
                        args.pushUndefined();
                    }
                    else
                    {
                        // The stack trace is captured here on the executor thread, not where the
                        // error came from.
                        final V8Object jsError = getEngine().asJsError(err.message, err.code, Log.getStackTraceString(new Exception()));
                        args.push(jsError);
                    }
                    if (data != null)
                    {
                        args.push(data);
                    }
                    if (mSendCallback != null)
                    {
                        mSendCallback.call(nativeReader, args);
                    } 

                }
            });
        } catch (Exception e) {
            RetailSDK.log(logLevel.error, LOG_TAG, "Error from invoking JS callback: " + e.toString());
        }
    }

    /**
     * Same argument layout as invokeRequestCallback, but the arguments go to mFwUpdateCallback.
     * That callback is kept after use, so every later firmware response reaches it.
     */
    private void invokeFwUpdateCallback(final JsError err, final String data) {
        RetailSDK.log(logLevel.debug, LOG_TAG,"invokeFirmwareUpdateCallback");

        try {
            getEngine().getExecutor().runNoWait(new Runnable() {
                @Override
                public void run() {
                    final V8Array args = RetailSDK.jsArgs();

                    if (err == null)
                    {
                        args.pushUndefined();
                    }
                    else
                    {
                        final V8Object jsError = getEngine().asJsError(err.message, err.code, Log.getStackTraceString(new Exception()));
                        args.push(jsError);
                    }
                    if (data != null)
                    {
                        args.push(data);
                    }
                    if (mFwUpdateCallback != null)
                    {
                        mFwUpdateCallback.call(nativeReader, args);
                    } 

                }
            });
        } catch (Exception e) {
            RetailSDK.log(logLevel.error, LOG_TAG, "Error from invoking JS callback: " + e.toString());
        }
    }

    /**
     * Builds an {event, data, error?} object and passes it to impl's "received" function.
     * Exceptions are caught inside the task, because runNoWait returns before the task runs.
     */
    private void pushUnsolicitedResponseToJs(final UnsolicitedEvent event, final IngenicoBluetoothDevice.JsError err, final String data) {
        getEngine().getExecutor().runNoWait(new Runnable() {
            @Override
            public void run() {
                try {
                    final V8Object args = getEngine().createJsObject();
                    args.add("event", event.toString());
                    args.add("data", data);                    
                    if (err != null)
                    {
                        args.add("error", PayPalRetailObject.getEngine().asJsError(err.message, err.code, Log.getStackTraceString(new Exception())));
                    }

                    impl.executeVoidFunction("received", RetailSDK.jsArgs().push(args));
                } catch (Exception e) {
                    RetailSDK.log(logLevel.error, LOG_TAG, "Error from invoking JS received: " + e.toString());
                }
            }

        });
    }

    /**
     * Writes one "key:value" line for each non-null entry, using each object's toString, in map
     * iteration order. For example, entries A->1 and B->null give "A:1\n".
     */
    private String getResponseMap(Map<Parameter, Object> data){
        StringBuilder sb = new StringBuilder();
        for(Map.Entry<Parameter, Object> entry : data.entrySet()){
            if(entry.getValue() != null) {
                sb.append(entry.getKey().toString()).append(":").append(entry.getValue().toString()).append("\n");
            }
        }

        return sb.toString();
    }

    /**
     * The progress callback receives only the code string, or no arguments if the code is null.
     */
    private void invokeFwUpdateProgressCallback(final String data) {
        try {
            getEngine().getExecutor().runNoWait(new Runnable() {
                @Override
                public void run() {
                    final V8Array args = RetailSDK.jsArgs();

                    if (data != null) {
                        args.push(data);
                    }

                    if (mFwUpdateProgressCallback != null) {
                        mFwUpdateProgressCallback.call(nativeReader, args);
                    }
                }
            });
        } catch (Exception e) {
            RetailSDK.log(logLevel.error, LOG_TAG,"Error from invoking JS callback: " + e.toString());
        }
    }

    /**
     * The callback is stored even when the send is refused. Returns false only when not connected;
     * if sendRawcommand throws, the error is logged, true is still returned, and no callback
     * fires.
     */
    public boolean jsSend(String commandName, Object data, V8Object callback){

        if(callback != null && !callback.isUndefined()) {
            mSendCallback = ((V8Function) callback).twin();
        }

        if(!jsIsConnected())
        {
            RetailSDK.log(logLevel.error, LOG_TAG,"DEVICE NOT CONNECTED <<<<<<<<<<<<<<<<<<<<");
            return false;
        }

        try {
            // The JS value's toString becomes the raw command text sent to the reader.
            String command = data.toString();
            RetailSDK.log(logLevel.debug, LOG_TAG, "Pushing command (" + commandName + ")" );
            _mIngenicoDeviceConnectionManager.getIngenicoDeviceManager()
                    .getConfigurationManager()
                    .sendRawcommand(command, _deviceResponseHandler);
        }
        catch (Exception ex)
        {
            RetailSDK.log(logLevel.error, LOG_TAG, "Error invoking jsSend for (" + commandName + ")" + ex.toString() );
        }
        return true;
    }

    /**
     * No connection check is made here. The reader's response reaches mFwUpdateCallback through
     * the shared response handler.
     */
    public void jsEnableFirmwareUpdateMode(Object data, V8Object callback) {

        RetailSDK.log(logLevel.debug, LOG_TAG,"jsEnableFirmwareUpdateMode");

        if(callback != null && !callback.isUndefined()) {
            mFwUpdateCallback = ((V8Function) callback).twin();
        }

        _mIngenicoDeviceConnectionManager.getIngenicoDeviceManager()
                .enableFirmwareUpdateMode(_deviceResponseHandler);
    }

    /**
     * Returns the API's verdict on the file. If the check throws anything, a warning is logged and
     * true is returned.
     */
    public boolean jsIsUnsFileValid(String localFilePath) {
        try {
            return RoamReaderUnifiedAPI.isValidUnsFile(localFilePath);
        } catch (Throwable err) {
            RetailSDK.log(logLevel.warn, LOG_TAG, "Error on executing jsIsUnsFileValid: " + err.toString());
        }
        return true;
    }

    /**
     * Reads the file location and the progress function from a twin of the options object.
     * Progress codes and the final result arrive through the shared handlers.
     */
    public void jsUpdateFirmware(V8Object options, V8Object callback) {
        V8Object opt = options.twin();
        String fwFileLocation = opt.getString("fwFileLocation");
        mFwUpdateProgressCallback = (V8Function)opt.getObject("progressCallback");
        mFwUpdateCallback = ((V8Function)callback).twin();
        _mIngenicoDeviceConnectionManager.getIngenicoDeviceManager().updateFirmware(fwFileLocation, _deviceResponseHandler);
    }

    /**
     * Builds the toast from a custom layout and image. It creates views, so onProgress posts it to
     * the main looper.
     */
    private void showSwipeFailedToast() {

      Context context = RetailSDK.getAppContext();
      Toast toast = new Toast(context);
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View layout = inflater.inflate(R.layout.toast_swipe_failed,null);

      ImageView image = (ImageView) layout.findViewById(R.id.swipe_failed_image);
      image.setImageResource(R.drawable.ic_swipe_failed);

      toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
      toast.setDuration(Toast.LENGTH_SHORT);
      toast.setView(layout);
      toast.show();
    }
}
