/*
 * Unchecked exception that only carries a message; callers need not declare or catch it.
 */
package com.paypal.paypalretailsdk.exceptions;

public class MerchantNotInitializedException extends RuntimeException {
    public MerchantNotInitializedException(String s) {
        super(s);
    }
}
