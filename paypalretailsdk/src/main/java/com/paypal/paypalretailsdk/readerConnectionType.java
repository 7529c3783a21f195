/*
 * Maps six reader connection types to codes 0 through 5 in declaration order and back. getValue
 * and fromInt are inverses over that range; fromInt(6), or any other code, returns null.
 */
package com.paypal.paypalretailsdk;

public enum readerConnectionType {
    unknown(0),
    audioJack(1),
    bluetooth(2),
    dockPort(3),
    usb(4),
    network(5);

    private final int value;

    private readerConnectionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static readerConnectionType fromInt(int value) {
        switch(value) {
            case 0: return unknown;
            case 1: return audioJack;
            case 2: return bluetooth;
            case 3: return dockPort;
            case 4: return usb;
            case 5: return network;
            default: return null;
        }
    }
}
