/*
 * Declares an empty public class with no members or behavior.
 */
package com.paypal.paypalretailsdk;

public class PayPalRetailObjectUtils {
}
