/*
 * Defines the scan-error screen: a view with no methods of its own and a presenter handling
 * cancel, rescan and dismiss.
 */
package com.paypal.paypalretailsdk.ui.errors.scan;

import com.paypal.paypalretailsdk.ui.BasePresenter;
import com.paypal.paypalretailsdk.ui.BaseView;

public interface ScanErrorContract {

    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
        void cancelClicked();

        void scanForMoreReaders();

        void dismissActivity();
    }
}
