/*
 * Maps seven log levels to codes 1 through 7, starting at 1 rather than 0, in order from developer
 * to quiet. fromInt(0) returns null, as does any code outside 1..7, so callers must check.
 */
package com.paypal.paypalretailsdk;

public enum logLevel {
    developer(1),
    debug(2),
    info(3),
    track(4),
    warn(5),
    error(6),
    quiet(7);

    private final int value;

    private logLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static logLevel fromInt(int value) {
        switch(value) {
            case 1: return developer;
            case 2: return debug;
            case 3: return info;
            case 4: return track;
            case 5: return warn;
            case 6: return error;
            case 7: return quiet;
            default: return null;
        }
    }
}
