/*
 * Pairs each of two authorization states with an integer code: pending is 0 and canceled is 1.
 */
package com.paypal.paypalretailsdk;

public enum AuthStatus {
    pending(0), canceled(1);

    

    private final int value;

    AuthStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue; any code other than 0 or 1 gives null.
     */
    public static AuthStatus fromInt(int value) {
        switch(value) {
            case 0:
                return pending;
            case 1:
                return canceled;
            default:
                return null;
        }
    }
    

}
