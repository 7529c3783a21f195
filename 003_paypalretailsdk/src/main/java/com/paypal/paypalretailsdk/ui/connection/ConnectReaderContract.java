package com.paypal.paypalretailsdk.ui.connection;

import com.paypal.paypalretailsdk.ui.BasePresenter;

/**
 * The direct (non-scan) reader connection screen.
 */
public interface ConnectReaderContract {

    interface Presenter extends BasePresenter {

        /**
         * toString gives the value passed to the caller's OnActivityResult.
         */
        enum DismissMode {
            cancel("cancel"),
            done("done");

            private final String name;

            DismissMode(String value) {
                name = value;
            }

            public String toString() {
                return name;
            }
        }
    }
}
