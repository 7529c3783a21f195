/*
 * Checks the SDK as started by EngineTest: its managers and app context, the executing environment
 * as the JS side holds it, log levels, the UI theme, error objects and the page-viewed observer.
 * Reads of JS state run through the engine executor, and JS events are emitted there as well.
 */
package com.paypal.paypalretailsdk;

import static com.paypal.paypalretailsdk.PayPalRetailObject.getEngine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.eclipsesource.v8.V8Object;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class RetailSDKTest extends EngineTest {

    @Test
    public void initializeStartsTheSdkItsManagersAndTheScanner() {
        assertSame(RuntimeEnvironment.getApplication(), RetailSDK.getAppContext());
        // The version must be three dot-separated numeric parts.
        assertTrue(sdk.getSdkVersion().matches("\\d+\\.\\d+\\.\\d+"));
        assertNotNull(sdk.getBraintreeManager());
        assertNotNull(sdk.getSimulationManager());
        assertNotNull(sdk.getTransactionManager());
        assertNotNull(sdk.getMerchantManager());
        assertNotNull(RetailSDK.getDeviceManager());
        // the scanner's JS object was made in this engine
        assertTrue(getEngine().getExecutor().run(() -> DeviceScanner.getInstance().impl.getObject("constructor")
                .strictEquals(getEngine().getJSClass("DeviceScanner"))));
    }

    @Test
    public void theExecutingEnvironmentIsKept() {
        SdkEnvironmentInfo environment = new SdkEnvironmentInfo();
        environment.setAppName("Checkout");
        sdk.setExecutingEnvironment(environment);
        // The environment set from Java is read back from the JS SDK object's state, which shows
        // it was handed across.
        assertEquals("Checkout", getEngine().getExecutor().run(
                () -> sdk.impl.getObject("state").getObject("environment").getString("appName")));
    }

    @Test
    public void logLinesBelowTheLogLevelAreDropped() {
        // Logged at the default level before any change, so it is kept.
        RetailSDK.log(logLevel.debug, "LevelTest", "before");
        sdk.setLogLevel(logLevel.warn);
        RetailSDK.log(logLevel.debug, "LevelTest", "dropped");
        RetailSDK.log(logLevel.error, "LevelTest", "kept");
        // An empty task is run on the engine so the log calls above have been taken before the
        // captured log is read.
        getEngine().getExecutor().run(() -> { });

        List<String> logged = ShadowLog.getLogsForTag("LevelTest").stream().map(l -> l.msg).collect(Collectors.toList());
        assertEquals(Arrays.asList("before", "kept"), logged);
    }

    @Test
    public void uiThemeIsReadBackAsSet() {
        // light is the theme before any set call.
        assertEquals(UITheme.light, sdk.getUITheme());
        sdk.setUITheme(UITheme.blue);
        assertEquals(UITheme.blue, sdk.getUITheme());
        sdk.setUITheme(UITheme.light);
        assertEquals(UITheme.light, sdk.getUITheme());
    }

    @Test
    public void errorsComeByCodeAndMakeErrorOverlaysTheInfo() {
        PayPalError bluetooth = sdk.getSdkError(SdkError.bluetoothDisabled);
        assertEquals("6", bluetooth.getCode());
        assertEquals("SdkError", bluetooth.getDomain());

        PayPalErrorInfo info = new PayPalErrorInfo();
        info.setMessage("Turn Bluetooth on");
        info.setDebugId("debug-1");
        PayPalError made = PayPalError.makeError(bluetooth, info);
        assertEquals("Turn Bluetooth on", made.getMessage());
        assertEquals("debug-1", made.getDebugId());
        assertEquals("6", made.getCode());
        assertEquals("SdkError", made.getDomain());
        assertEquals("bluetoothDisabled", bluetooth.getMessage());
        // Equality here goes by code and domain: made differs from bluetooth in message and debug
        // id yet equals it, while an error with another code does not.
        assertTrue(made.equals(bluetooth));
        assertFalse(made.equals(sdk.getSdkError(SdkError.noReaderFound)));
    }

    /**
     * The timeout ends the test if the observer call from the engine thread blocks.
     */
    @Test(timeout = 10000)
    public void pageViewedObserverHearsPagesUntilRemoved() {
        List<String> heard = new ArrayList<>();
        // page.getName() calls run from inside the JS call, on the engine thread
        SDK.PageViewedObserver observer = (error, page) -> heard.add(error + " " + page.getName());
        sdk.addPageViewedObserver(observer);
        emitPageViewed("receipt");
        sdk.removePageViewedObserver(observer);
        emitPageViewed("signature");

        // Only the page emitted while observing is heard, and it comes with a null error.
        assertEquals(Arrays.asList("null receipt"), heard);
    }

    private void emitPageViewed(String name) {
        getEngine().getExecutor().run(() -> {
            V8Object page = getEngine().createJsObject().add("name", name);
            // Emits pageViewed on the JS SDK with undefined as the error and the page object,
            // inside the executor because J2V8 objects must be used on the engine's thread.
            sdk.impl.executeVoidFunction("emit", getEngine().createJsArray().push("pageViewed").pushUndefined().push(page));
        });
    }
}
