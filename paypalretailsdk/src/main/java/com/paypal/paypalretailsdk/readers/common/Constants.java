/*
 * Holds shared string keys, error codes, country codes and a length limit as compile-time
 * constants; none of it holds state or runs code.
 */
package com.paypal.paypalretailsdk.readers.common;

public class Constants {

    /**
     * Values differ from their names, so compare against the constant itself, never the name text.
     */
    public final static String CONNECT_TO_LAST_KNOWN_READER = "CONNECT_READER";
    public final static String SCAN_FOR_MORE_READERS = "SCAN";

    public static final String CONNECT_BUNDLE = "CONNECT_BUNDLE";
    public static final String CONNECT_ACTION = "CONNECTION_ACTION";
    public static final String ACTION_CONNECT = "ACTION_CONNECT";
    public static final String PRESENTER_TO_OPEN = "PRESENTER_TO_OPEN";
    public static final String CONNECT_ERROR = "CONNECTION_ERROR";
    public static final String SCAN_ERROR = "SCAN_NO_DEVICE_FOUND";
    public static final String BLUETOOTH_DISABLED_ERROR = "BLUETOOTH_DISABLED";
    public static final String CONNECT_DONE = "CONNECTED";
    public static final String DEVICE_ID = "DEVICE_NAME";
    public static final String DEVICE_IMAGE_ID = "DEV_IMAGE_ID";
    public static final String DEVICE_DESCRIPTION = "DEVICE_DESCRIPTION";
    public static final String SCAN_OPTIONS = "SCAN_OPTIONS";
    public static final String SCAN_CALLBACK = "SCAN_CALLBACK";
    public static final String SCAN_CONNECT_ERROR = "SCAN_CONNECT_ERROR";
    public static final String SCAN_RETRY_CONNECTION_AFTER_ERROR = "SCAN_RETRY_CONNECTION_AFTER_ERROR";

    /**
     * A plain int bound of 20; as a constant it is inlined into callers at compile time.
     */
    public static final int MAX_SMS_LENGTH = 20;

    /**
     * Two-letter country codes are kept as strings.
     */
    public final static String AU = "AU";
    public final static String GB = "GB";
    public final static String US = "US";
    /**
     * Codes are strings, not ints, so match them with equals on the string.
     */
    public static final String CURRENT_OPERATION_NOT_SUPPORTED_CODE = "25";

    public final static String FAILED_DUE_TO_OUTAGE = "40";
}
