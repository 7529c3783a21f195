/*
 * Hosts the scan-error screen as a fragment of DeviceConnectionActivity, keeping the scan options
 * and result callback in static fields set by newInstance. The view's Cancel button reports cancel
 * to that callback and finishes the activity. Try again passes both values back to the activity
 * and asks it to swap in the scan screen. The static fields are cleared in onDestroy only when the
 * fragment is being removed.
 */
package com.paypal.paypalretailsdk.ui.errors.scan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.paypal.paypalretailsdk.CardReaderScanAndDiscoverOptions;
import com.paypal.paypalretailsdk.ui.DeviceConnectionActivity;
import com.paypal.paypalretailsdk.ui.scan.ScanReadersContract;
import com.paypal.paypalretailsdk.ui.scan.ScanReadersPresenter;

public class ScanErrorPresenter extends Fragment
        implements ScanErrorContract.Presenter {

    private ScanErrorView mView;
    private DeviceConnectionActivity mParentActivity;
    private Context mContext;
    /**
     * Shared across instances and read by scanForMoreReaders to restart scanning with the same
     * options and callback.
     */
    public static CardReaderScanAndDiscoverOptions mScanOptions;
    public static ScanReadersPresenter.OnScanResult mScanCallBack;

    public ScanErrorPresenter() {
        //Default constructor
    }

    /**
     * No arguments bundle is set, unlike the connection-error screen, since this screen shows no
     * reader details.
     */
    public static ScanErrorPresenter newInstance(CardReaderScanAndDiscoverOptions scanOptions,
            ScanReadersPresenter.OnScanResult scanCallback) {
        mScanCallBack = scanCallback;
        mScanOptions = scanOptions;
        return new ScanErrorPresenter();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The cast requires DeviceConnectionActivity as host; another activity throws
        // ClassCastException.
        mParentActivity = (DeviceConnectionActivity) activity;
        mContext = activity;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {

        mView = new ScanErrorView(mParentActivity, this);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void cancelClicked() {
        // The callback may be null, for example when newInstance got none. The activity finishes
        // either way.
        if (mScanCallBack != null) {
            mScanCallBack.doAction(
                    ScanReadersContract.Presenter.ScanMode.cancel.toString());
        }
        mParentActivity.finish();
    }

    @Override
    public void scanForMoreReaders() {
        // The options and callback are handed over before the swap so the scan screen starts with
        // them; the null bundle passes no reader details.
        DeviceConnectionActivity.setScanJsInterfaces(mScanOptions, mScanCallBack);
        mParentActivity.replacePresenter("SCAN", null);
    }

    @Override
    public void dismissActivity() {
        mParentActivity.finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static fields are cleared only when another screen replaces this one, so a screen
        // recreated after a configuration change, or one that another activity opens meanwhile,
        // keeps them.
        if (isRemoving()) {
            mScanOptions = null;
            mScanCallBack = null;
        }
    }
}
