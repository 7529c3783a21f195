/*
 * Two-way mapping between QR-code provider constants and the integer codes 0 and 1; fromInt
 * returns null for any other code.
 */
package com.paypal.paypalretailsdk;

public enum TransactionBeginOptionsQRCProvider {
    Paypal(0),
    Venmo(1)
    ;

    private final int value;

    TransactionBeginOptionsQRCProvider(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * For example, 1 gives Venmo, while 2 or -1 fall through to null.
     */
    public static TransactionBeginOptionsQRCProvider fromInt(int value) {
        switch (value) {
            case 0:
                return TransactionBeginOptionsQRCProvider.Paypal;
            case 1:
                return TransactionBeginOptionsQRCProvider.Venmo;
            default:
                return null;
        }
    }
}
