package com.paypal.paypalretailsdk.pph;

/**
 * The merchant's account status that a PPHMerchant holds. It has no fields of its own yet.
 */
public class PPHMerchantStatus {
}
