/*
 * Maps three reader types to codes 0, 1 and 2 and back; fromInt returns null for any other code
 * rather than Unknown.
 */
package com.paypal.paypalretailsdk;

public enum readerType {
    Unknown(0),
    Magstripe(1),
    Emv(2);

    private final int value;

    private readerType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static readerType fromInt(int value) {
        switch(value) {
            case 0: return Unknown;
            case 1: return Magstripe;
            case 2: return Emv;
            default: return null;
        }
    }
}
