/*
 * Hosts the reader screens as fragments, one at a time. The static fields are the channel between
 * the code that opens screens and the screens themselves. The setters store options and callbacks,
 * and replacePresenter reads the current values whenever it makes a presenter. Because they are
 * static, they outlive any one activity instance, and each setter call replaces the previous pair.
 * The scan list uses the scan pair, the Bluetooth, scan-error and retry screens use the error
 * pair, and the connect screens use the connect pair.
 */
package com.paypal.paypalretailsdk.ui;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.paypal.paypalretailsdk.CardReaderScanAndDiscoverOptions;
import com.paypal.paypalretailsdk.DeviceConnectorOptions;
import com.paypal.paypalretailsdk.SdkError;
import com.paypal.paypalretailsdk.readers.common.Constants;
import com.paypal.paypalretailsdk.ui.connection.ConnectReaderPresenter;
import com.paypal.paypalretailsdk.ui.connection.retryAfterScan.ConnectRetryReaderPresenter;
import com.paypal.paypalretailsdk.ui.errors.bluetooth.BluetoothErrorPresenter;
import com.paypal.paypalretailsdk.ui.errors.connect.ConnectErrorPresenter;
import com.paypal.paypalretailsdk.ui.errors.connectafterscan.ScanConnectErrorPresenter;
import com.paypal.paypalretailsdk.ui.errors.scan.ScanErrorPresenter;
import com.paypal.paypalretailsdk.ui.scan.ScanReadersPresenter;

/**
 * Hosts the reader screens (the presenters), one at a time, and swaps them with replacePresenter.
 * It opens on the screen that the intent's Constants.PRESENTER_TO_OPEN names, the scan list when it
 * names none: JS opens it on a scan (NativeInterface.showReaderScreens), and an app may start it, on
 * the scan list or on Constants.CONNECT_TO_LAST_KNOWN_READER. The screens close it and hand their
 * result to the callback set with their options.
 */
public class DeviceConnectionActivity extends Activity {

    // The screen key of the Bluetooth-off screen: the error's code.
    static final String BLUETOOTH_DISABLED = Integer.toString(SdkError.bluetoothDisabled.getValue());

    // The scan options and callback that the scan screen uses, and those that the error screens use.
    static CardReaderScanAndDiscoverOptions sScanOptions;
    static ScanReadersPresenter.OnScanResult sScanCallback;
    static CardReaderScanAndDiscoverOptions sScanErrorOptions;
    static ScanReadersPresenter.OnScanResult sScanErrorCallback;
    // The known reader and the callback of the connection screen and its failure screen.
    static DeviceConnectorOptions sConnectOptions;
    static ConnectReaderPresenter.OnActivityResult sConnectCallback;

    /**
     * Overwrites the previous pair; a screen already made keeps the values it was given, and later
     * screens get these.
     */
    public static void setScanJsInterfaces(CardReaderScanAndDiscoverOptions options, ScanReadersPresenter.OnScanResult callback) {
        sScanOptions = options;
        sScanCallback = callback;
    }

    public static void setScanErrorJsInterfaces(CardReaderScanAndDiscoverOptions options, ScanReadersPresenter.OnScanResult callback) {
        sScanErrorOptions = options;
        sScanErrorCallback = callback;
    }

    public static void setConnectJsInterfaces(DeviceConnectorOptions options, ConnectReaderPresenter.OnActivityResult callback) {
        sConnectOptions = options;
        sConnectCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // savedInstanceState is null only on the first creation; a missing intent extra falls back
        // to the scan list.
        super.onCreate(savedInstanceState);
        // A recreated activity gets its screen back from the fragment manager.
        if (savedInstanceState == null) {
            String presenter = getIntent().getStringExtra(Constants.PRESENTER_TO_OPEN);
            replacePresenter(presenter != null ? presenter : Constants.SCAN_FOR_MORE_READERS, null);
        }
    }

    /**
     * Shows the screen that action names, with bundle as its arguments.
     */
    @SuppressWarnings("deprecation")
    public void replacePresenter(String action, Bundle bundle) {
        Fragment presenter;
        // Actions are compared with equals on the constants, so a null action reaches the final
        // branch and throws.
        if (Constants.SCAN_FOR_MORE_READERS.equals(action)) {
            presenter = ScanReadersPresenter.newInstance(sScanOptions, sScanCallback);
        } else if (Constants.SCAN_ERROR.equals(action)) {
            presenter = ScanErrorPresenter.newInstance(sScanErrorOptions, sScanErrorCallback);
        } else if (BLUETOOTH_DISABLED.equals(action)) {
            presenter = BluetoothErrorPresenter.newInstance(sScanErrorOptions, sScanErrorCallback);
        } else if (Constants.SCAN_CONNECT_ERROR.equals(action)) {
            // Only the error and retry screens take the bundle; the others ignore it.
            presenter = ScanConnectErrorPresenter.newInstance(sScanErrorOptions, sScanErrorCallback, bundle);
        } else if (Constants.SCAN_RETRY_CONNECTION_AFTER_ERROR.equals(action)) {
            presenter = ConnectRetryReaderPresenter.newInstance(sScanErrorOptions, sScanErrorCallback, bundle);
        } else if (Constants.CONNECT_TO_LAST_KNOWN_READER.equals(action)) {
            presenter = ConnectReaderPresenter.newInstance(sConnectOptions, sConnectCallback);
        } else if (Constants.CONNECT_ERROR.equals(action)) {
            presenter = ConnectErrorPresenter.newInstance(sConnectOptions, sConnectCallback, bundle);
        } else {
            throw new IllegalArgumentException("No reader screen is named " + action);
        }
        // The screens' observers may call after the activity has stopped, or is gone: then no
        // screen follows.
        getFragmentManager().beginTransaction().replace(android.R.id.content, presenter).commitAllowingStateLoss();
    }

    /**
     * The drawable resource of the given name, as the reader image ids name them; null when there
     * is none.
     */
    public Drawable getDrawableFromText(String imageId) {
        // getIdentifier returns 0 when the app package has no drawable of that name, and a null
        // name skips the lookup, so both cases end in null.
        int id = imageId == null ? 0 : getResources().getIdentifier(imageId, "drawable", getPackageName());
        return id == 0 ? null : getDrawable(id);
    }
}
