/*
 * Card reader models paired with integer codes 0–8; getValue returns a model's code.
 */
package com.paypal.paypalretailsdk;

public enum ReaderModel {
    Unknown(0),
    Swiper(1),
    M003(2),
    M010(3),
    Moby3000(4),
    RP450(5),
    E285(6),
    P400(7),
    Verifone(8);

    private final int value;
    private ReaderModel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Reverse lookup by code: 5 gives RP450, while any code outside 0–8 returns null.
     */
    public static ReaderModel fromInt(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Swiper;
            case 2:
                return M003;
            case 3:
                return M010;
            case 4:
                return Moby3000;
            case 5:
                return RP450;
            case 6:
                return E285;
            case 7:
                return P400;
            case 8:
                return Verifone;
        }
        return null;
    }
}
