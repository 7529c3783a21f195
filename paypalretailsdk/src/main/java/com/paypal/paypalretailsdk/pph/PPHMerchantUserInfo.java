package com.paypal.paypalretailsdk.pph;

/**
 * The merchant's user details that a PPHMerchant holds. It has no fields of its own yet.
 */
public class PPHMerchantUserInfo {
}
