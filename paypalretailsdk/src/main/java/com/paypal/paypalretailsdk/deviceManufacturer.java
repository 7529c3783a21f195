/*
 * Maps five reader manufacturers to codes 0 through 4 in declaration order and back. getValue and
 * fromInt are inverses over that range, and fromInt returns null for any other code.
 */
package com.paypal.paypalretailsdk;

public enum deviceManufacturer {
    miura(0),
    ingenico(1),
    bbpos(2),
    roam(3),
    verifone(4);

    private final int value;

    private deviceManufacturer(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static deviceManufacturer fromInt(int value) {
        switch(value) {
            case 0: return miura;
            case 1: return ingenico;
            case 2: return bbpos;
            case 3: return roam;
            case 4: return verifone;
            default: return null;
        }
    }
}
