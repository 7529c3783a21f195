/*
 * Maps the three vault modes to the codes 0, 1 and 2 and back. Because getVaultType calls
 * fromInt(0) when the property is unset, an unset vault type reads as PayOnly rather than null.
 */
package com.paypal.paypalretailsdk;

public enum TransactionBeginOptionsVaultType {
    PayOnly(0),
    VaultOnly(1),
    PayAndVault(2)
    ;

    private final int value;

    TransactionBeginOptionsVaultType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * For example, 2 gives PayAndVault, while 3 or -1 return null.
     */
    public static TransactionBeginOptionsVaultType fromInt(int value) {
        switch (value) {
            case 0:
                return TransactionBeginOptionsVaultType.PayOnly;
            case 1:
                return TransactionBeginOptionsVaultType.VaultOnly;
            case 2:
                return TransactionBeginOptionsVaultType.PayAndVault;
            default:
                return null;
        }
    }
}
