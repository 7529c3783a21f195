/*
 * Maps the two UI color themes to integer codes 0 and 1 and back; fromInt returns null for any
 * other code, so callers must check before use.
 */
package com.paypal.paypalretailsdk;

/**
 * Represents the UI color theme.
 */
public enum UITheme {

    /**
     * Light theme.
     */
    light(0),

    /**
     * Blue theme.
     */
    blue(1);

    private final int value;

    private UITheme(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static UITheme fromInt(int value) {
        switch(value) {
            case 0: return light;
            case 1: return blue;
            default: return null;
        }
    }
}
