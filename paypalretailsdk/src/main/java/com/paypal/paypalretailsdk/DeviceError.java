/*
 * Maps reader and device failure conditions to integer codes and back. Each constant stores the
 * code given in its declaration, getValue reads it out, and fromInt turns a code back into a
 * constant through an explicit switch. The two directions are kept in step separately, so a new
 * constant needs both a declared value and a matching case, or the round trip fails for it.
 */
package com.paypal.paypalretailsdk;

/**
 * Constants carry explicit codes rather than relying on ordinal(), so the numbers stay fixed
 * whatever order the declarations are in.
 */
public enum DeviceError {
    /**
     * Code 0 is the catch-all condition; callers that need a non-null constant for an unknown code
     * could map a null from fromInt to this one.
     */
    generic(0),
    nfcTimeout(1),
    nfcNotAllowed(2),
    tryDifferentCard(3),
    mustInsertCard(4),
    mustSwipeCard(5),
    hardwareError(6),
    cardBlocked(7),
    contactIssuer(8),
    invalidChip(9),
    cannotSwipeChipCard(10),
    smartCardNotInSlot(11),
    paymentCancelled(12),
    contactlessPaymentAbortedByCardInsert(13),
    contactlessPaymentAbortedByCardSwipe(14),
    badEmvData(15),
    deviceNotConnected(16),
    cannotAcceptMessage(17),
    actionCancelled(18),
    secureEntryFailed(19),
    numericEntryFailed(20),
    dataValidationError(21),
    unexpectedResponse(22),
    failureResponse(23),
    dataRetrievalFailed(24),
    lowOnBattery(25),
    fileNotFound(26),
    fileImportFailed(27),
    initializationFailed(28),
    tipEntryFailed(29),
    swUpdateFailed(30),
    notFunctional(31),
    swUpdatePending(32),
    cancelReadCardData(33),
    cardReaderNotAvailable(34),
    corruptFirmware(35),
    unexpectedRequest(36),
    actionCannotBeCompleted(37),
    lastActiveReaderNotFound(38),
    blacklisted(39),
    badSwipeData(40),
    signatureCancelled(41),
    userCancelled(42),
    noSignature(43),
    writeFailure(44),
    socketClosed(45),
    invalidCardData(46),
    unableToConnect(47),
    seePhone(48),
    swUpdateInProgress(49),
    activeTransaction(50),
    swUpdateCanceled(51),
    swChecksumMismatch(52),
    timeout(53),
    /**
     * Codes run from 0 to 54 with no gaps, and each equals its constant's ordinal. The next code
     * free for a new constant is 55.
     */
    batteryInfoNotSupported(54);

    /**
     * Set once in the constructor and never changed, so a constant's code is fixed for the life of
     * the program.
     */
    private final int value;
    DeviceError(int value) {
        this.value = value;
    }

    /**
     * Gives the numeric code for this constant; for example, timeout.getValue() returns 53 and
     * fromInt(53) gives timeout back.
     */
    public int getValue() {
        return value;
    }

    /**
     * Converts a numeric code into its constant. The lookup does not use values() or ordinals, so
     * it depends only on the case list below.
     */
    public static DeviceError fromInt(int value) {
        // Each case must repeat the number used in the matching constant's declaration; a mismatch
        // would make fromInt(x.getValue()) return a different constant than x.
        switch(value) {
            case 0:  return DeviceError.generic;
            case 1:  return DeviceError.nfcTimeout;
            case 2:  return DeviceError.nfcNotAllowed;
            case 3:  return DeviceError.tryDifferentCard;
            case 4:  return DeviceError.mustInsertCard;
            case 5:  return DeviceError.mustSwipeCard;
            case 6:  return DeviceError.hardwareError;
            case 7:  return DeviceError.cardBlocked;
            case 8:  return DeviceError.contactIssuer;
            case 9:  return DeviceError.invalidChip;
            case 10: return DeviceError.cannotSwipeChipCard;
            case 11: return DeviceError.smartCardNotInSlot;
            case 12: return DeviceError.paymentCancelled;
            case 13: return DeviceError.contactlessPaymentAbortedByCardInsert;
            case 14: return DeviceError.contactlessPaymentAbortedByCardSwipe;
            case 15: return DeviceError.badEmvData;
            case 16: return DeviceError.deviceNotConnected;
            case 17: return DeviceError.cannotAcceptMessage;
            case 18: return DeviceError.actionCancelled;
            case 19: return DeviceError.secureEntryFailed;
            case 20: return DeviceError.numericEntryFailed;
            case 21: return DeviceError.dataValidationError;
            case 22: return DeviceError.unexpectedResponse;
            case 23: return DeviceError.failureResponse;
            case 24: return DeviceError.dataRetrievalFailed;
            case 25: return DeviceError.lowOnBattery;
            case 26: return DeviceError.fileNotFound;
            case 27: return DeviceError.fileImportFailed;
            case 28: return DeviceError.initializationFailed;
            case 29: return DeviceError.tipEntryFailed;
            case 30: return DeviceError.swUpdateFailed;
            case 31: return DeviceError.notFunctional;
            case 32: return DeviceError.swUpdatePending;
            case 33: return DeviceError.cancelReadCardData;
            case 34: return DeviceError.cardReaderNotAvailable;
            case 35: return DeviceError.corruptFirmware;
            case 36: return DeviceError.unexpectedRequest;
            case 37: return DeviceError.actionCannotBeCompleted;
            case 38: return DeviceError.lastActiveReaderNotFound;
            case 39: return DeviceError.blacklisted;
            case 40: return DeviceError.badSwipeData;
            case 41: return DeviceError.signatureCancelled;
            case 42: return DeviceError.userCancelled;
            case 43: return DeviceError.noSignature;
            case 44: return DeviceError.writeFailure;
            case 45: return DeviceError.socketClosed;
            case 46: return DeviceError.invalidCardData;
            case 47: return DeviceError.unableToConnect;
            case 48: return DeviceError.seePhone;
            case 49: return DeviceError.swUpdateInProgress;
            case 50: return DeviceError.activeTransaction;
            case 51: return DeviceError.swUpdateCanceled;
            case 52: return DeviceError.swChecksumMismatch;
            case 53: return DeviceError.timeout;
            case 54: return DeviceError.batteryInfoNotSupported;
            // Any code outside 0 to 54, such as -1 or 55, yields null rather than an exception, so
            // callers must check for null before using the result.
            default: return null;
        }
    }
}
