/*
 * Pairs the single vault provider constant with code 0. Since getVaultProvider calls fromInt(0)
 * when the property is unset, an unset provider reads as Braintree.
 */
package com.paypal.paypalretailsdk;

public enum TransactionBeginOptionsVaultProvider {
    Braintree(0)
    ;

    private final int value;

    TransactionBeginOptionsVaultProvider(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only 0 is mapped; every other code returns null.
     */
    public static TransactionBeginOptionsVaultProvider fromInt(int value) {
        switch (value) {
            case 0:
                return TransactionBeginOptionsVaultProvider.Braintree;
            default:
                return null;
        }
    }
}
