/*
 * Maps five device capabilities to codes 0 through 4 in declaration order and back. getValue and
 * fromInt are inverses over that range; any other code, such as 5 or -1, gives null.
 */
package com.paypal.paypalretailsdk;

public enum deviceCapabilityType {
    none(0),
    display(1),
    keyboard(2),
    secureEntry(3),
    contactless(4);

    private final int value;

    private deviceCapabilityType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static deviceCapabilityType fromInt(int value) {
        switch(value) {
            case 0: return none;
            case 1: return display;
            case 2: return keyboard;
            case 3: return secureEntry;
            case 4: return contactless;
            default: return null;
        }
    }
}
