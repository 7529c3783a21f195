/*
 * Starts the SDK on Robolectric's application before each test and keeps the SDK object it
 * returns, so subclasses can use it.
 */
package com.paypal.paypalretailsdk;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of every test that starts the engine. J2V8's native library loads into one class loader per
 * JVM, so all of them share this one Robolectric configuration (robolectric.properties), hence one
 * sandbox. Each test starts the SDK afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTest {

    protected SDK sdk;

    @Before
    public void startSdk() {
        RetailSDK.initialize(RuntimeEnvironment.getApplication());
        sdk = RetailSDK.getJsSdk();
    }
}
