/*
 * Defines the contract between the reader scan screen and the fragment driving it. The view
 * reports scan progress and found readers, and the presenter starts scans, connects to readers and
 * closes the screen with a ScanMode result.
 */
package com.paypal.paypalretailsdk.ui.scan;

import android.graphics.drawable.Drawable;

import com.paypal.paypalretailsdk.DiscoveredCardReader;
import com.paypal.paypalretailsdk.ui.BasePresenter;
import com.paypal.paypalretailsdk.ui.BaseView;

public interface ScanReadersContract {

  interface View extends BaseView<Presenter> {

    void showScanInProgress();

    void showScanComplete();

    void showScanFailed();

    void onPaymentDeviceFound(DiscoveredCardReader pd);

    void activateRefresh();

    void deactiveRefresh();

  }

  interface Presenter extends BasePresenter {

    void scanForDevices();

    void connectToReader(DiscoveredCardReader cardReader);

    void dismissActivity(ScanMode scanMode);

    Drawable getDrawableForImage(String imgId);

    void redoScan();

    /**
     * Each mode carries the string handed to the scan result callback; refresh sends "scan", not
     * its own name.
     */
    enum ScanMode {
      cancel("cancel"),
      done("done"),
      refresh("scan"),
      bluetoothDisabled("bluetoothDisabled");

      // declaring private variable for getting values
      private final String name;

      public boolean equalsName(String otherName) {
        return name.equals(otherName);
      }

      public String toString() {
        return this.name;
      }


      ScanMode(String name) {
        this.name = name;
      }
    }
  }
}
