/*
 * Kinds of receipt destination with integer codes 0–2; fromInt maps a code back to its constant
 * and returns null for any other integer, such as 3.
 */
package com.paypal.paypalretailsdk;

public enum ReceiptDestinationType {
    none(0),
    email(1),
    text(2);

    private final int value;
    private ReceiptDestinationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ReceiptDestinationType fromInt(int value) {
        switch (value) {
            case 0:
                return none;
            case 1:
                return email;
            case 2:
                return text;
        }
        return null;
    }
}
