/*
 * Lists thirteen SDK error kinds, each tied to a fixed integer code from 1 to 13. getValue gives a
 * constant's code, and fromInt maps a code back to its constant.
 */
package com.paypal.paypalretailsdk;

public enum SdkError {
    userCancelled(1), fileNotFound(2), validationError(3), cardReaderScannerNotInitialized(4), noReaderFound(5), bluetoothDisabled(6), logout(7), selectedReaderUnavailable(8), multipleReaders(9), selectionInProgress(10), rapidSuccessiveCall(11), readerAlreadyConnected(12), stoppingAutoConnect(13);

    private final int value;

    private SdkError(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Maps a code back by an explicit switch, so its cases must be kept in step with the codes
     * declared above. For example, fromInt(5) returns noReaderFound, while 0, 14 or any other
     * unlisted code returns null rather than throwing.
     */
    public static SdkError fromInt(int value)   {
        switch(value) {
            case 1:
                return SdkError.userCancelled;
            case 2:
                return SdkError.fileNotFound;
            case 3:
                return SdkError.validationError;
            case 4:
                return SdkError.cardReaderScannerNotInitialized;
            case 5:
                return SdkError.noReaderFound;
            case 6:
                return SdkError.bluetoothDisabled;
            case 7:
                return SdkError.logout;
            case 8:
                return SdkError.selectedReaderUnavailable;
            case 9:
                return SdkError.multipleReaders;
            case 10:
                return SdkError.selectionInProgress;
            case 11:
                return SdkError.rapidSuccessiveCall;
            case 12:
                return SdkError.readerAlreadyConnected;
            case 13:
                return SdkError.stoppingAutoConnect;
            default:
                return null;
        }
    }


}
