/*
 * Defines the connect-error screen. The view shows a card reader's id, name and image, and the
 * presenter handles cancel, a reconnect attempt and closing the host.
 */
package com.paypal.paypalretailsdk.ui.errors.connect;

import android.graphics.drawable.Drawable;

import com.paypal.paypalretailsdk.ui.BasePresenter;
import com.paypal.paypalretailsdk.ui.BaseView;

public interface ConnectErrorContract {
    interface View extends BaseView<Presenter> {
        void setCardReaderId(String cardReaderId);
        void setCardReaderName(String cardReaderName);
        void setCardReaderImage(Drawable drawable);
    }

    interface Presenter extends BasePresenter {
        void cancelClicked();
        void tryConnectingAgain();
        void dismissActivity();
    }
}
