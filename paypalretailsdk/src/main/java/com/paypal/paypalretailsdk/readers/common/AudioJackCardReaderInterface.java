/*
 * Card reader contract adding a plugged flag that callers set and read.
 */
package com.paypal.paypalretailsdk.readers.common;

public interface AudioJackCardReaderInterface extends CardReaderInterface {
    void markAudioJackDeviceAsPlugged(boolean plugStatus);
    boolean isAudioJackDevicePlugged();
}
