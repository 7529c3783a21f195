/*
 * Pairs a view that shows one card reader's id, name and image after a failed connection with a
 * presenter that handles the cancel, retry and dismiss requests coming from it.
 */
package com.paypal.paypalretailsdk.ui.errors.connectafterscan;

import android.graphics.drawable.Drawable;

import com.paypal.paypalretailsdk.ui.BasePresenter;
import com.paypal.paypalretailsdk.ui.BaseView;

public interface ScanConnectErrorContract {

    interface View extends BaseView<Presenter> {
        void setCardReaderId(String id);

        void setCardReaderName(String cardReaderName);

        void setCardReaderImage(Drawable drawable);
    }

    interface Presenter extends BasePresenter {
        void cancelClicked();

        void retryConnection();

        void dismissActivity();
    }
}
