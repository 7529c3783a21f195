/*
 * Hosts the direct connection screen inside a DeviceConnectionActivity. newInstance stores the
 * options and result callback in static fields, so every instance shares them. onCreateView fills
 * a ConnectRetryReaderView with the last active reader and starts connectToLastActiveReader at
 * once. Its callback returns to the UI thread. Success ends the activity through dismissActivity.
 * Failure passes the reader and callback on to the failure screen.
 */
package com.paypal.paypalretailsdk.ui.connection;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.paypal.paypalretailsdk.DeviceConnectorOptions;
import com.paypal.paypalretailsdk.RetailSDK;
import com.paypal.paypalretailsdk.readers.common.Constants;
import com.paypal.paypalretailsdk.ui.DeviceConnectionActivity;
import com.paypal.paypalretailsdk.ui.connection.retryAfterScan.ConnectRetryReaderContract;
import com.paypal.paypalretailsdk.ui.connection.retryAfterScan.ConnectRetryReaderView;

/**
 * The direct (non-scan) reader connection screen: it shows the known reader, the last one used
 * (DeviceConnectorOptions.lastActiveReader), while it connects that one
 * (DeviceManager.connectToLastActiveReader), and closes with "done" once connected. A failure,
 * also when no reader is known, opens the failure screen (ConnectErrorPresenter), which can try
 * again.
 */
public class ConnectReaderPresenter extends Fragment
        implements ConnectReaderContract.Presenter {

    /**
     * Tells the caller how the connection screens ended, as a DismissMode value.
     */
    public interface OnActivityResult {
        void doAction(String action);
    }

    /**
     * Static, so a later newInstance call overwrites both values for any instance still showing.
     */
    public static DeviceConnectorOptions mOptions;
    public static OnActivityResult mCallback;

    /**
     * Set in onAttach, which must run before onCreateView or showConnectError use it.
     */
    private DeviceConnectionActivity mParentActivity;

    public static ConnectReaderPresenter newInstance(DeviceConnectorOptions options, OnActivityResult callback) {
        mOptions = options;
        mCallback = callback;
        return new ConnectReaderPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity.
        mParentActivity = (DeviceConnectionActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Replaces whatever options newInstance stored. The result may be null, so every later use
        // checks it first.
        mOptions = DeviceConnectorOptions.lastActiveReader();
        ConnectRetryReaderView view = new ConnectRetryReaderView(mParentActivity, this);
        if (mOptions != null) {
            view.setCardReaderId(mOptions.getReaderId());
            view.setCardReaderName(mOptions.getReaderDescription());
            view.setCardReaderImage(mParentActivity.getDrawableFromText(mOptions.getReaderImgId()));
        }
        // The connection callback may arrive off the main thread. Both outcomes touch views or the
        // activity, so they are posted to the UI thread.
        RetailSDK.getDeviceManager().connectToLastActiveReader((error, reader) -> mParentActivity.runOnUiThread(() -> {
            if (error == null) {
                dismissActivity(ConnectRetryReaderContract.Presenter.DismissMode.done);
            } else {
                showConnectError();
            }
        }));
        return view;
    }

    private void showConnectError() {
        Bundle bundle = new Bundle();
        if (mOptions != null) {
            bundle.putString(Constants.DEVICE_ID, mOptions.getReaderId());
            bundle.putString(Constants.DEVICE_DESCRIPTION, mOptions.getReaderDescription());
            bundle.putString(Constants.DEVICE_IMAGE_ID, mOptions.getReaderImgId());
        }
        // Hands the same options and callback to DeviceConnectionActivity before the swap, so the
        // failure screen can report through mCallback too.
        DeviceConnectionActivity.setConnectJsInterfaces(mOptions, mCallback);
        // The bundle stays empty when mOptions is null, and the error screen is still shown.
        mParentActivity.replacePresenter(Constants.CONNECT_ERROR, bundle);
    }

    @Override
    public void dismissActivity(ConnectRetryReaderContract.Presenter.DismissMode mode) {
        // A null callback just skips the report. The activity finishes either way.
        if (mCallback != null) {
            mCallback.doAction(mode.toString());
        }
        mParentActivity.finish();
    }
}
