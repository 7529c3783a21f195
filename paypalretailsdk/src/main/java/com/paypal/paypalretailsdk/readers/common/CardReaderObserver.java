package com.paypal.paypalretailsdk.readers.common;

import java.util.HashMap;

/**
 * Device callbacks pass CardReaderInterface enums, not CardReaderManager.ReaderTypes.
 * onSwipeDetected receives the parsed fields as a concrete HashMap plus the raw swipe string, so
 * implementations are tied to that type and get both forms.
 */
public interface CardReaderObserver {

    /**
     * Device is detected
     *
     * @param isAudioJack flag to define if the device coming on is audiojack or not (if not its either bluetooth or none)
     * @param deviceType    type of the device (bluetooth ones: emv, scr, etc)
     * @param deviceFamily  device family such as Magnetic or ChipAndPin
     */
    void onDeviceDetected(boolean isAudioJack, CardReaderInterface.DeviceTypes deviceType, CardReaderInterface.DeviceFamily deviceFamily);

    /**
     * device disconnected
     *
     * @param deviceType     type of the device (bluetooth ones: emv, scr, etc)
     * @param deviceFamily  device family such as Magnetic or ChipAndPin
     */
    void onDeviceLostConnection(CardReaderInterface.DeviceTypes deviceType, CardReaderInterface.DeviceFamily deviceFamily);

    /**
     * device detected error
     *
     * @param errorDescription description of the error
     */
    void onDeviceError(String errorDescription);

    /**
     * device swiped detected correctly
     *
     * @param data Data inferred from swipe
     */
    void onSwipeDetected(HashMap<String, String> data, String swipeData);

    /**
     * device swiped detected incorrectly
     */
    void onSwipeFailed();

    /**
     * KSN received
     */
    void onKsnReceived(String ksn);
}
