package com.paypal.paypalretailsdk.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.paypal.paypalretailsdk.CardReaderScanAndDiscoverOptions;
import com.paypal.paypalretailsdk.ui.scan.ScanReadersPresenter;

/**
 * Hosts the reader screens (the presenters), one at a time. The screen flows come with a later
 * change: replacePresenter is not written yet.
 */
public class DeviceConnectionActivity extends Activity {

    // The scan options and callback that the scan screen uses, and those that the error screens use.
    static CardReaderScanAndDiscoverOptions sScanOptions;
    static ScanReadersPresenter.OnScanResult sScanCallback;
    static CardReaderScanAndDiscoverOptions sScanErrorOptions;
    static ScanReadersPresenter.OnScanResult sScanErrorCallback;

    public static void setScanJsInterfaces(CardReaderScanAndDiscoverOptions options, ScanReadersPresenter.OnScanResult callback) {
        sScanOptions = options;
        sScanCallback = callback;
    }

    public static void setScanErrorJsInterfaces(CardReaderScanAndDiscoverOptions options, ScanReadersPresenter.OnScanResult callback) {
        sScanErrorOptions = options;
        sScanErrorCallback = callback;
    }

    /**
     * Shows the screen that action names, with bundle as its arguments.
     */
    public void replacePresenter(String action, Bundle bundle) {
        throw new UnsupportedOperationException("TODO: the reader screen flows");
    }

    /**
     * The drawable resource of the given name, as the reader image ids name them.
     */
    public Drawable getDrawableFromText(String imageId) {
        return getDrawable(getResources().getIdentifier(imageId, "drawable", getPackageName()));
    }
}
