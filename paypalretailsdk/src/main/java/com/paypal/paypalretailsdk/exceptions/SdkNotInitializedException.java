/*
 * Unchecked exception that only carries a message; callers need not declare or catch it.
 */
package com.paypal.paypalretailsdk.exceptions;

public class SdkNotInitializedException extends RuntimeException {
    public SdkNotInitializedException(String s) {
        super(s);
    }
}
