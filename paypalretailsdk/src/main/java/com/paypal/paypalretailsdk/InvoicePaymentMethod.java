/*
 * Maps each payment method an invoice can record to a fixed integer code and back: getValue gives
 * a member's code, and fromInt gives the member for a code.
 */
package com.paypal.paypalretailsdk;

/**
 * How an invoice was paid. The codes are those of TransactionBeginOptionsPaymentTypes, so a payment
 * taken as a type is recorded as the same method; 0 is any other method.
 */
public enum InvoicePaymentMethod {
    other(0),
    cash(2),
    check(3),
    card(4),
    digitalCard(9),
    keyIn(10),
    qrc(11);

    /**
     * The codes skip 1 and 5 to 8, so ordinal() is not the code. For example, keyIn has ordinal 5
     * but code 10.
     */
    private final int value;

    InvoicePaymentMethod(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps a code back to its member; any other code gives null.
     */
    public static InvoicePaymentMethod fromInt(int value) {
        // fromInt(9) gives digitalCard. fromInt(1) and fromInt(7) fall to the default case and
        // give null, so callers must handle null.
        switch (value) {
            case 0:
                return InvoicePaymentMethod.other;
            case 2:
                return InvoicePaymentMethod.cash;
            case 3:
                return InvoicePaymentMethod.check;
            case 4:
                return InvoicePaymentMethod.card;
            case 9:
                return InvoicePaymentMethod.digitalCard;
            case 10:
                return InvoicePaymentMethod.keyIn;
            case 11:
                return InvoicePaymentMethod.qrc;
            default:
                return null;
        }
    }
}
