package com.paypal.paypalretailsdk.readers.common;

/**
 * Card reader types and the contract card readers implement
 */
public interface CardReaderManager {

    /**
     * All card readers should implement this interface
     */
    public interface CardReader {
        String getName();

        ReaderTypes getReaderType();
    }

    /**
     * NoReader has no counterpart in CardReaderInterface.DeviceFamily.
     */
    enum ReaderTypes {
        MagneticCardReader,
        ChipAndPinReader,
        UnknownReader,
        NoReader
    }

    /**
     * Key equals its value, so changing the string breaks senders and receivers using it.
     */
    public static final String INTENT_STRING_BLUETOOTH_DEVICE = "INTENT_STRING_BLUETOOTH_DEVICE";

}
