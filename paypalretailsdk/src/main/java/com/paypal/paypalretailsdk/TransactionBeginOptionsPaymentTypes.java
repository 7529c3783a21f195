/*
 * Maps each payment type to a fixed integer code stored in the JS options object, and maps codes
 * back to types. The codes are not contiguous and do not include 0.
 */
package com.paypal.paypalretailsdk;

public enum TransactionBeginOptionsPaymentTypes {
    card(4),
    keyIn(10),
    cash(2),
    check(3),
    digitalCard(9),
    qrc(11)
    ;

    private final int value;

    TransactionBeginOptionsPaymentTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Lookup by code; for example, 9 gives digitalCard. Any other code, including the 0 that
     * getPaymentType passes when unset, returns null.
     */
    public static TransactionBeginOptionsPaymentTypes fromInt(int value) {
        switch (value) {
            case 4:
                return TransactionBeginOptionsPaymentTypes.card;
            case 10:
                return TransactionBeginOptionsPaymentTypes.keyIn;
            case 2:
                return TransactionBeginOptionsPaymentTypes.cash;
            case 3:
                return TransactionBeginOptionsPaymentTypes.check;
            case 9:
                return TransactionBeginOptionsPaymentTypes.digitalCard;
            case 11:
                return TransactionBeginOptionsPaymentTypes.qrc;
            default:
                return null;
        }
    }
}
