/*
 * Pairs a view that takes its presenter with a presenter that handles cancel, opening the system
 * Bluetooth settings and closing the hosting screen.
 */
package com.paypal.paypalretailsdk.ui.errors.bluetooth;

import com.paypal.paypalretailsdk.ui.BasePresenter;
import com.paypal.paypalretailsdk.ui.BaseView;

public interface BluetoothErrorContract {
    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {
        void cancelClicked();

        void goToBluetoothSettings();

        void dismissActivity();
    }
}
