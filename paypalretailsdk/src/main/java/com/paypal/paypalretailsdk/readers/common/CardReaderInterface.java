package com.paypal.paypalretailsdk.readers.common;

public interface CardReaderInterface extends CardReaderManager.CardReader {
    /**
     * CardReader listens for swipe events
     */
    void listenForCardEvents();

    /**
     * Stops card transaction
     */
    void stopTransaction();

    /**
     * Check if Card reader is connected
     *
     * @return boolean (false if not connected)
     */
    boolean isConnected();

    /**
     * Get the device type
     *
     * @return DeviceTypes
     */
    CardReaderInterface.DeviceTypes getDeviceType();

    /**
     * Get the device family
     *
     * @return CardReaderInterface.DeviceFamily
     */
    CardReaderInterface.DeviceFamily getDeviceFamily();

    /**
     * Names models rather than families; ordinals do not line up with either family enum.
     */
    enum DeviceTypes {
        RoamPayReader,
        MagtekReader,
        MiuraEMVReader,
        UnknownReader
    }

    /**
     * Separate from CardReaderManager.ReaderTypes: it has NonContactReader but no NoReader, so
     * converting between them needs an explicit mapping.
     */
    enum DeviceFamily{
        MagneticCardReader,
        ChipAndPinReader,
        NonContactReader,
        UnknownReaderFamily
    }

    AudioJackCardReaderInterface getAudioJackReaderInterface();

}
