package com.paypal.paypalretailsdk;

/**
 * Represents current transaction type.
 */
public enum TransactionType {

    /**
     * A sale transaction.
     */
    Sale(0),

    /**
     * An authorization only transaction.
     */
    Auth(1),

    /**
     * A refund transaction.
     */
    Refund(2),

    /**
     * A partial refund transaction.
     */
    PartialRefund(3),

    /**
     * A vault transaction.
     */
    Vault(4),

    /**
     * A redemption transaction.
     */
    Redemption(5);

    private final int value;

    private TransactionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps a stored integer code back to its constant, so fromInt(t.getValue()) returns t. Codes
     * outside 0 to 5 return null, so callers must null-check the result.
     */
    public static TransactionType fromInt(int value) {
        switch(value) {
            case 0: return Sale;
            case 1: return Auth;
            case 2: return Refund;
            case 3: return PartialRefund;
            case 4: return Vault;
            case 5: return Redemption;
            default: return null;
        }
    }
}
