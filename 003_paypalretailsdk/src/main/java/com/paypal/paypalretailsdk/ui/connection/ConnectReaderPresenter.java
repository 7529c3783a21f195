package com.paypal.paypalretailsdk.ui.connection;

import androidx.fragment.app.Fragment;

/**
 * The direct (non-scan) reader connection screen; its flow comes with the reader screens.
 */
public class ConnectReaderPresenter extends Fragment implements ConnectReaderContract.Presenter {

    /**
     * Tells the caller how the connection screens ended, as a DismissMode value.
     */
    public interface OnActivityResult {
        void doAction(String action);
    }
}
