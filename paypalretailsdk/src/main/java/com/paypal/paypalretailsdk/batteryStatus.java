/*
 * Maps five battery states to codes 0 through 4 in declaration order and back. getValue and
 * fromInt are inverses over that range; fromInt(5), or any code outside 0..4, gives null.
 */
package com.paypal.paypalretailsdk;

public enum batteryStatus {
    unknown(0),
    draining(1),
    drained(2),
    charging(3),
    charged(4);

    private final int value;

    private batteryStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static batteryStatus fromInt(int value) {
        switch(value) {
            case 0: return unknown;
            case 1: return draining;
            case 2: return drained;
            case 3: return charging;
            case 4: return charged;
            default: return null;
        }
    }
}
