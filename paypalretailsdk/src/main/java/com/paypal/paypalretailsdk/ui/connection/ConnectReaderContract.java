/*
 * Declares the direct connection screen's presenter as a plain extension of the retry screen's
 * presenter, adding no methods of its own.
 */
package com.paypal.paypalretailsdk.ui.connection;

import com.paypal.paypalretailsdk.ui.connection.retryAfterScan.ConnectRetryReaderContract;

/**
 * The direct (non-scan) reader connection screen. Its presenter is the retry screen's
 * (ConnectRetryReaderContract): it is dismissed the same way, with the same DismissMode.
 */
public interface ConnectReaderContract {

    interface Presenter extends ConnectRetryReaderContract.Presenter {
    }
}
