/*
 * Lists the payment states with fixed integer codes from 0 to 3. getValue and fromInt convert
 * between a state and its code.
 */
package com.paypal.paypalretailsdk;

public enum PaymentState {
    idle(0),
    inProgress(1),
    retry(2),
    complete(3);

    private final int value;

    PaymentState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Turns a code back into its state. An unknown code, such as 4 or -1, returns null instead of
     * throwing.
     */
    public static PaymentState fromInt(int n) {
        switch (n) {
            case 0:
                return idle;
            case 1:
                return inProgress;
            case 2:
                return retry;
            case 3:
                return complete;

        }
        return null;
    }
}
