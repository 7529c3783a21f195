/*
 * Hosts the connection-error screen as a fragment of DeviceConnectionActivity. newInstance stores
 * the scan options and callback in static fields and the reader details in the fragment arguments.
 * onCreateView builds a ScanConnectErrorView and fills it from those arguments, and the view's
 * buttons call back here. Cancel reports to the static callback and finishes the activity. Retry
 * hands the same reader details to the activity so it swaps in the retry screen.
 */
package com.paypal.paypalretailsdk.ui.errors.connectafterscan;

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

public class ScanConnectErrorPresenter extends Fragment
        implements ScanConnectErrorContract.Presenter {

    private ScanConnectErrorView mView;
    private DeviceConnectionActivity mParentActivity;
    private Context mContext;
    /**
     * Static, so every instance shares the values stored by the latest newInstance call, and those
     * values outlive this fragment.
     */
    public static CardReaderScanAndDiscoverOptions mScanOptions;
    public static ScanReadersPresenter.OnScanResult mScanCallBack;

    public ScanConnectErrorPresenter() {
        //Default constructor
    }

    /**
     * args must carry the DEVICE_NAME, DEVICE_DESCRIPTION and DEV_IMAGE_ID strings; onCreateView
     * and retryConnection read them through getArguments and rely on them being there.
     */
    public static ScanConnectErrorPresenter newInstance(CardReaderScanAndDiscoverOptions scanOptions,
            ScanReadersPresenter.OnScanResult scanCallback,
            final Bundle args) {
        ScanConnectErrorPresenter scanConnectErrorPresenter = new ScanConnectErrorPresenter();
        mScanOptions = scanOptions;
        mScanCallBack = scanCallback;
        scanConnectErrorPresenter.setArguments(args);
        return scanConnectErrorPresenter;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to DeviceConnectionActivity; any other host throws
        // ClassCastException here.
        mParentActivity = (DeviceConnectionActivity) activity;
        mContext = activity;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {

        // mParentActivity is already set because onAttach runs before onCreateView.
        mView = new ScanConnectErrorView(mParentActivity, this);
        decorateCardReaderInfo();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void decorateCardReaderInfo() {
        mView.setCardReaderId(getArguments().getString("DEVICE_NAME"));
        mView.setCardReaderImage(mParentActivity.getDrawableFromText(getArguments().getString(
                "DEV_IMAGE_ID")));
        mView.setCardReaderName(getArguments().getString("DEVICE_DESCRIPTION"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void dismissActivity() {
        mParentActivity.finish();
    }


    @Override
    public void cancelClicked() {
        if (mScanCallBack != null) {
            mScanCallBack.doAction(
                    ScanReadersContract.Presenter.ScanMode.cancel.toString());
        }
        mParentActivity.finish();
    }

    @Override
    public void retryConnection() {
        Bundle args = new Bundle();
        // Only the three reader details are copied into a fresh bundle, so the retry screen shows
        // the same reader this screen showed.
        args.putString("DEVICE_NAME", getArguments().getString("DEVICE_NAME"));
        args.putString("DEVICE_DESCRIPTION", getArguments().getString("DEVICE_DESCRIPTION"));
        args.putString("DEV_IMAGE_ID", getArguments().getString("DEV_IMAGE_ID"));
        mParentActivity.replacePresenter("SCAN_RETRY_CONNECTION_AFTER_ERROR", args);
    }
}
