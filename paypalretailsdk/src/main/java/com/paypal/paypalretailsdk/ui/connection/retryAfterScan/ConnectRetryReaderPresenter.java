/*
 * Runs one connection attempt to a chosen card reader and ends the screen according to the
 * outcome. newInstance puts the reader's name, description and image id in the arguments, and
 * stores the scan options and result callback in static fields, so every instance shares the most
 * recent pair. Creating the view fills it from the arguments, registers a connection observer on
 * the options and starts a connect for the name. Success reports "done" and finishes the host
 * activity. Failure hands the same three arguments to an error screen.
 */
package com.paypal.paypalretailsdk.ui.connection.retryAfterScan;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.paypal.paypalretailsdk.CardReaderScanAndDiscoverOptions;
import com.paypal.paypalretailsdk.DiscoveredCardReader;
import com.paypal.paypalretailsdk.RetailSDKException;
import com.paypal.paypalretailsdk.ui.DeviceConnectionActivity;
import com.paypal.paypalretailsdk.ui.scan.ScanReadersPresenter;

public class ConnectRetryReaderPresenter extends Fragment implements ConnectRetryReaderContract.Presenter {

    /**
     * Static and set only by newInstance, so it must be called before the fragment is shown;
     * onCreateView uses this without a null check.
     */
    public static CardReaderScanAndDiscoverOptions mOptions;
    public static ScanReadersPresenter.OnScanResult mCallback;

    private DeviceConnectionActivity mParentActivity;
    private ConnectRetryReaderView mView;

    public static ConnectRetryReaderPresenter newInstance(CardReaderScanAndDiscoverOptions options,
                                                          ScanReadersPresenter.OnScanResult callback,
                                                          Bundle config) {
        ConnectRetryReaderPresenter
                connectReaderPresenter = new ConnectRetryReaderPresenter();
        connectReaderPresenter.setArguments(config);
        mCallback = callback;
        mOptions = options;
        return connectReaderPresenter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a DeviceConnectionActivity, or attaching throws
        // ClassCastException; the reference is used later for the image lookup, finish and screen
        // replacement.
        mParentActivity = (DeviceConnectionActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mView = new ConnectRetryReaderView(mParentActivity, this);
        decorateView();

        // Arguments are read without a null check, so the fragment must come from newInstance with
        // a non-null bundle.
        String dev_id = getArguments().getString("DEVICE_NAME");
        // The observer, removed in onDestroy, is added before the connect, which may fail at once.
        mOptions.addOnConnectionStatusObserver(onConnectionStatusObserver);
        mOptions.connectToCardReader(dev_id);

        return mView;
    }

    private void decorateView() {
        mView.setCardReaderId(getArguments().getString("DEVICE_NAME"));
        mView.setCardReaderImage(mParentActivity.getDrawableFromText(getArguments().getString("DEV_IMAGE_ID")));
        mView.setCardReaderName(getArguments().getString("DEVICE_DESCRIPTION"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        mOptions.removeOnConnectionStatusObserver(onConnectionStatusObserver);
    }

    @Override
    public void dismissActivity(DismissMode mode) {
        // The callback is optional and gets the mode's string, "cancel" or "done"; the activity is
        // finished either way.
        if (mCallback != null) {
            mCallback.doAction(mode.toString());
        }
        mParentActivity.finish();
    }

    private CardReaderScanAndDiscoverOptions.OnConnectionStatusObserver onConnectionStatusObserver =
        new CardReaderScanAndDiscoverOptions.OnConnectionStatusObserver() {
            @Override
            public void onConnectionStatus(RetailSDKException error, DiscoveredCardReader device) {
                // The status may arrive on another thread, so handling is posted to the UI thread,
                // where the fragment and activity calls run.
                mParentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            dismissActivity(ConnectRetryReaderContract.Presenter.DismissMode.done);
                        } else {
                            //replace fragment again

                            Bundle config = new Bundle();
                            config.putString("DEVICE_NAME", getArguments().getString("DEVICE_NAME"));
                            config.putString("DEVICE_DESCRIPTION", getArguments().getString("DEVICE_DESCRIPTION"));
                            config.putString("DEV_IMAGE_ID", getArguments().getString("DEV_IMAGE_ID"));

                            // The current options and callback are handed to the activity before
                            // the screen is replaced.
                            DeviceConnectionActivity.setScanErrorJsInterfaces(mOptions, mCallback);
                            mParentActivity.replacePresenter("SCAN_CONNECT_ERROR", config);
                        }
                    }
                });
            }
        };
}
