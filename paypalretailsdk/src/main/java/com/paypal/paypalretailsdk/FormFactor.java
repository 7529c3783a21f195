/*
 * Ties each constant to a fixed integer code, with getValue giving the code and fromInt mapping a
 * code back to its constant.
 */
package com.paypal.paypalretailsdk;

public enum FormFactor {

    /**
     * Codes are passed explicitly, so getValue does not depend on declaration order; here each
     * code also equals the constant's position, for example Chip is 2.
     */
    None(0),

    MagneticCardSwipe(1),

    Chip(2),

    EmvCertifiedContactless(3),

    SecureManualEntry(4),

    ManualCardEntry(5),

    DigitalCard(6);

    private final int value;

    FormFactor(int value) {
        this.value = value;
    }

    public int getValue() { return value; }

    /**
     * Inverse of getValue. Any code outside 0 to 6 gives null rather than an exception, so callers
     * must check the result.
     */
    public static FormFactor fromInt(int value) {
        // Each case must match a constructor argument above, or the round trip fails.
        switch (value) {
            case 0:
                return FormFactor.None;
            case 1:
                return FormFactor.MagneticCardSwipe;
            case 2:
                return FormFactor.Chip;
            case 3:
                return FormFactor.EmvCertifiedContactless;
            case 4:
                return FormFactor.SecureManualEntry;
            case 5:
                return FormFactor.ManualCardEntry;
            case 6:
                return FormFactor.DigitalCard;
            default:
                return null;
        }
    }
}
