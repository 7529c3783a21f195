/*
 * Asserts that the engine, JS SDK and app context accessors each throw SdkNotInitializedException
 * while the SDK is unstarted, with no Robolectric runner and no shared setup.
 */
package com.paypal.paypalretailsdk;

import static org.junit.Assert.assertThrows;

import com.paypal.paypalretailsdk.exceptions.SdkNotInitializedException;

import org.junit.Test;

/**
 * Plain JUnit: a class loader of its own, in which RetailSDK has not been started.
 */
public class RetailSDKBeforeStartTest {

    @Test
    public void useBeforeInitializeThrows() {
        assertThrows(SdkNotInitializedException.class, PayPalRetailObject::getEngine);
        assertThrows(SdkNotInitializedException.class, RetailSDK::getJsSdk);
        assertThrows(SdkNotInitializedException.class, RetailSDK::getAppContext);
    }
}
