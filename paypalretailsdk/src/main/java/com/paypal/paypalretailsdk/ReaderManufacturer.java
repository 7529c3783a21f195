/*
 * String constants holding four reader manufacturer names; the class has no other members.
 */
package com.paypal.paypalretailsdk;

public class ReaderManufacturer {
    public static final String VERIFONE = "verifone";
    public static final String ROAM = "roam";
    public static final String INGENICO = "ingenico";
    public static final String MIURA = "miura";
}
