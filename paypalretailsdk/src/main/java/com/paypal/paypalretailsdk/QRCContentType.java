/*
 * Lists two QR code content kinds, URL as 0 and TEXT as 1. getValue and fromInt convert between a
 * kind and its code.
 */
package com.paypal.paypalretailsdk;

public enum QRCContentType {
    URL(0),
    TEXT(1);

    private final int value;

    QRCContentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code other than 0 or 1 returns null instead of throwing.
     */
    public static QRCContentType fromInt(int n) {
        switch (n) {
            case 0:
                return URL;
            case 1:
                return TEXT;

        }
        return null;
    }
}
