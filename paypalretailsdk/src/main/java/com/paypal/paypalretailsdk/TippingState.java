/*
 * On-reader tipping states, each carrying the integer code exchanged with JS: getValue gives the
 * code and fromInt maps it back.
 */
package com.paypal.paypalretailsdk;

/**
 * Where on-reader tipping stands for a payment, named like PaymentState.
 */
public enum TippingState {
    idle(0),
    inProgress(1),
    complete(2);

    private final int value;

    TippingState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps a code back to its member; any other code gives null.
     */
    public static TippingState fromInt(int value) {
        // fromInt(2) gives complete; fromInt(-1) gives null.
        switch (value) {
            case 0:
                return TippingState.idle;
            case 1:
                return TippingState.inProgress;
            case 2:
                return TippingState.complete;
            default:
                return null;
        }
    }
}
