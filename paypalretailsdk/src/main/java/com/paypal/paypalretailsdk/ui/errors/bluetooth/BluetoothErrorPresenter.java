package com.paypal.paypalretailsdk.ui.errors.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.paypal.paypalretailsdk.CardReaderScanAndDiscoverOptions;
import com.paypal.paypalretailsdk.ui.DeviceConnectionActivity;
import com.paypal.paypalretailsdk.ui.scan.ScanReadersContract;
import com.paypal.paypalretailsdk.ui.scan.ScanReadersPresenter;

/**
 * Fragment that drives the Bluetooth-off screen. The host activity must be a
 * DeviceConnectionActivity, or the cast in onAttach throws ClassCastException.
 */
public class BluetoothErrorPresenter extends Fragment implements BluetoothErrorContract.Presenter {

    private DeviceConnectionActivity mParentActivity;
    /**
     * These are static and shared by every instance. Only newInstance sets them, and onDestroy
     * nulls them when another screen replaces this one.
     */
    public static CardReaderScanAndDiscoverOptions mScanOptions;
    public static ScanReadersPresenter.OnScanResult mScanCallBack;

    public static BluetoothErrorPresenter newInstance(CardReaderScanAndDiscoverOptions options, ScanReadersPresenter.OnScanResult scanCallback) {
        mScanCallBack = scanCallback;
        mScanOptions = options;
        return new BluetoothErrorPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mParentActivity = (DeviceConnectionActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new BluetoothErrorView(mParentActivity, this);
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
        // The callback may be null if it was never set. The activity finishes either way.
        if(mScanCallBack != null) {
            mScanCallBack.doAction(ScanReadersContract.Presenter.ScanMode.cancel.toString());
        }
        mParentActivity.finish();
    }

    @Override
    public void goToBluetoothSettings() {
        Intent intentOpenBluetoothSettings = new Intent();
        // Opens the system Bluetooth settings without finishing the activity, so the user can come
        // back to this screen.
        intentOpenBluetoothSettings.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intentOpenBluetoothSettings);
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
        // Clears the shared statics only when another screen replaces this one, so a screen
        // recreated after a configuration change, or one that another activity opens meanwhile,
        // keeps them.
        if (isRemoving()) {
            mScanOptions = null;
            mScanCallBack = null;
        }
    }
}
