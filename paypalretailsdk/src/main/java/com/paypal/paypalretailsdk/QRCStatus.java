/*
 * Lifecycle states of a QRC payment, each paired with an integer code; getValue gives the code and
 * fromInt maps a code read from JavaScript back to a constant.
 */
package com.paypal.paypalretailsdk;

public enum QRCStatus {
    draft(0),
    url_created(1),
    session_created(2),
    scanned(3),
    awaiting_user_input(4),
    processing(5),
    success(6),
    failed(7),
    cancelled(8),
    aborted(9),
    declined(10),
    cancelled_by_merchant(11);

    private final int value;
    private QRCStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps codes 0–11 to their constants; for example, 6 gives success, while any other integer,
     * such as 12 or -1, falls through to null.
     */
    public static QRCStatus fromInt(int value) {
        switch (value) {
            case 0:
                return draft;
            case 1:
                return url_created;
            case 2:
                return session_created;
            case 3:
                return scanned;
            case 4:
                return awaiting_user_input;
            case 5:
                return processing;
            case 6:
                return success;
            case 7:
                return failed;
            case 8:
                return cancelled;
            case 9:
                return aborted;
            case 10:
                return declined;
            case 11:
                return cancelled_by_merchant;
        }
        return null;
    }
}
