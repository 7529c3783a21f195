/*
 * Static string checks that treat null as empty, for single strings and arrays.
 */
package com.paypal.paypalretailsdk.readers.common;

import java.util.Arrays;

/**
 * String checks where null counts as empty.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * A list that is null, has no entries or starts with an empty one counts as empty.
     */
    public static boolean isEmpty(String[] values) {
        // Only the first entry is checked: {"", "x"} counts as empty, while {"x", ""} does not.
        return values == null || values.length == 0 || isEmpty(values[0]);
    }

    /**
     * Whether values, which may be null, holds value.
     */
    public static boolean contains(String[] values, String value) {
        // Matches with equals, so a null value matches a null entry.
        return values != null && Arrays.asList(values).contains(value);
    }
}
