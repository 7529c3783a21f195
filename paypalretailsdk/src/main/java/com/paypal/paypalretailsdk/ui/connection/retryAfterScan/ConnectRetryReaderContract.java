/*
 * Declares the three roles of the reader-retry screen: a controller that swaps screens by action
 * name and bundle, a view that shows the reader's image, name and id, and a presenter that closes
 * the screen with a dismiss mode.
 */
package com.paypal.paypalretailsdk.ui.connection.retryAfterScan;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.paypal.paypalretailsdk.ui.BasePresenter;
import com.paypal.paypalretailsdk.ui.BaseView;

public interface ConnectRetryReaderContract {

    interface Controller {
        void replacePresenter(String action, Bundle bundle);
        void cleanUp();
    }

    interface View extends BaseView<Presenter> {
        void setCardReaderImage(Drawable drawable);

        void setCardReaderName(String cardReaderName);

        void setCardReaderId(String cardReaderId);

    }

    interface Presenter extends BasePresenter {
        void dismissActivity(DismissMode mode);

        /**
         * Each constant holds a lowercase string that toString returns; equalsName compares
         * case-sensitively, so done.equalsName("Done") is false.
         */
        public static enum DismissMode {
            cancel("cancel"),
            done("done");

            private final String name;

            private DismissMode(String value) {
                name = value;
            }

            public boolean equalsName(String otherName) {
                return name.equals(otherName);
            }

            public String toString() {
                return name;
            }
        }
    }
}
