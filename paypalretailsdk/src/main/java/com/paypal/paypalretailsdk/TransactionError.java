/*
 * Gives every transaction failure reason a fixed integer code, running from 1 to 51 with no gaps,
 * and turns a code back into its constant through fromInt. The mapping works both ways: getValue
 * returns the code given in the constructor, and fromInt's switch lists each of those codes again.
 * A new constant therefore needs a matching case in fromInt, or codes received from the script
 * side will decode to null.
 */
package com.paypal.paypalretailsdk;

/**
 * Each constant stores its code in value; the switch in fromInt has to match these numbers
 * exactly.
 */
public enum TransactionError {
    /**
     * Numbering starts at 1, so no constant uses 0, and fromInt(0) returns null.
     */
    customerCancel(1),
    genericCancel(2),
    cardCantContinue(3),
    noFunctionalDevices(4),
    invoiceStatusMismatch(5),
    amountTooLow(6),
    amountTooHigh(7),
    failedToCollectSignature(8),
    cannotSwipeChipCard(9),
    mustSwipeCard(10),
    refundCardMismatch(11),
    cardTypeMismatch(12),
    locationError(13),
    missingInvoiceId(14),
    missingTransactionNumberOrInvoiceId(15),
    cannotDiscardCard(16),
    multipleContactlessCardsDetected(17),
    tryDifferentInterface(18),
    cannotClearActiveTransaction(19),
    authorizationFailed(20),
    captureFailed(21),
    invalidAuthorization(22),
    retrieveAuthListFailed(23),
    voidFailed(24),
    notSupported(25),
    captureValidationFailed(26),
    authRetrieveValidationFailed(27),
    invalidInvoiceItem(28),
    offlinePaymentEnabled(29),
    offlineTxnLimit(30),
    offlineTotalLimit(31),
    noAudioReaderWhenOffline(32),
    nfcContactlessLimitReached(33),
    offlinePaymentStopped(34),
    offlinePaymentKeyinNotAllowed(35),
    payAndVaultFailed(36),
    vaultFailed(37),
    invoiceLoadFailed(38),
    missingTransactionNumber(39),
    failedDueToOutage(40),
    qrcSessionTimeOut(41),
    qrcPollingFailed(42),
    cannotCancelActiveQrcTransaction(43),
    failedQRCServiceProvider(44),
    failedQRCUrlGeneration(45),
    failedQRC(46),
    declinedQRC(47),
    failedQRCReferrerCode(48),
    merchantCancel(49),
    cancellationFailure(50),
    /**
     * This is the highest code, 51; a constant added after it also needs its own case in fromInt.
     */
    missingDigitalCardRedemption(51)
    ;

    /**
     * The integer code passed to the constructor; it is final and is set only there.
     */
    private final int value;

    TransactionError(int value) {
        this.value = value;
    }

    /**
     * Returns the integer code, the same number fromInt takes to get this constant back.
     */
    public int getValue() {
        return value;
    }

    /**
     * A switch over the code. For example, 20 gives authorizationFailed and 41 gives
     * qrcSessionTimeOut. Codes outside 1 to 51, such as 0, 52 or negative numbers, return null
     * instead of throwing, so callers must handle null.
     */
    public static TransactionError fromInt(int value) {
        switch (value) {
            case 1:
                return TransactionError.customerCancel;
            case 2:
                return TransactionError.genericCancel;
            case 3:
                return TransactionError.cardCantContinue;
            case 4:
                return TransactionError.noFunctionalDevices;
            case 5:
                return TransactionError.invoiceStatusMismatch;
            case 6:
                return TransactionError.amountTooLow;
            case 7:
                return TransactionError.amountTooHigh;
            case 8:
                return TransactionError.failedToCollectSignature;
            case 9:
                return TransactionError.cannotSwipeChipCard;
            case 10:
                return TransactionError.mustSwipeCard;
            case 11:
                return TransactionError.refundCardMismatch;
            case 12:
                return TransactionError.cardTypeMismatch;
            case 13:
                return TransactionError.locationError;
            case 14:
                return TransactionError.missingInvoiceId;
            case 15:
                return TransactionError.missingTransactionNumberOrInvoiceId;
            case 16:
                return TransactionError.cannotDiscardCard;
            case 17:
                return TransactionError.multipleContactlessCardsDetected;
            case 18:
                return TransactionError.tryDifferentInterface;
            case 19:
                return TransactionError.cannotClearActiveTransaction;
            case 20:
                return TransactionError.authorizationFailed;
            case 21:
                return TransactionError.captureFailed;
            case 22:
                return TransactionError.invalidAuthorization;
            case 23:
                return TransactionError.retrieveAuthListFailed;
            case 24:
                return TransactionError.voidFailed;
            case 25:
                return TransactionError.notSupported;
            case 26:
                return TransactionError.captureValidationFailed;
            case 27:
                return TransactionError.authRetrieveValidationFailed;
            case 28:
                return TransactionError.invalidInvoiceItem;
            case 29:
                return TransactionError.offlinePaymentEnabled;
            case 30:
                return TransactionError.offlineTxnLimit;
            case 31:
                return TransactionError.offlineTotalLimit;
            case 32:
                return TransactionError.noAudioReaderWhenOffline;
            case 33:
                return TransactionError.nfcContactlessLimitReached;
            case 34:
                return TransactionError.offlinePaymentStopped;
            case 35:
                return TransactionError.offlinePaymentKeyinNotAllowed;
            case 36:
                return TransactionError.payAndVaultFailed;
            case 37:
                return TransactionError.vaultFailed;
            case 38:
                return TransactionError.invoiceLoadFailed;
            case 39:
                return TransactionError.missingTransactionNumber;
            case 40:
                return TransactionError.failedDueToOutage;
            case 41:
                return TransactionError.qrcSessionTimeOut;
            case 42:
                return TransactionError.qrcPollingFailed;
            case 43:
                return TransactionError.cannotCancelActiveQrcTransaction;
            case 44:
                return TransactionError.failedQRCServiceProvider;
            case 45:
                return TransactionError.failedQRCUrlGeneration;
            case 46:
                return TransactionError.failedQRC;
            case 47:
                return TransactionError.declinedQRC;
            case 48:
                return TransactionError.failedQRCReferrerCode;
            case 49:
                return TransactionError.merchantCancel;
            case 50:
                return TransactionError.cancellationFailure;
            case 51:
                return TransactionError.missingDigitalCardRedemption;
            // Any number outside the listed cases returns null.
            default:
                return null;
        }
    }
}
