/*
 * Checks the bridge between Java and the JS engine. The first test shows that JS undefined and
 * null become Java null through every converter entry point and through a method exposed with
 * JSMethod. The second shows how failures surface: a JS error throws to the caller, and a checked
 * exception inside executor.run comes back wrapped in a RuntimeException. A failing runNoWait task
 * is only logged, and it does not stop the tasks queued after it. The third shows that a
 * PayPalError crossing to JS and back stays the same JS object.
 */
package com.paypal.paypalretailsdk;

import static com.paypal.paypalretailsdk.PayPalRetailObject.getEngine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ScriptExecutionException;
import com.paypal.manticore.IManticoreTypeConverter;
import com.paypal.manticore.ManticoreExecutor;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BridgeTest extends EngineTest {

    /**
     * Records each argument that JS passes to send, in call order.
     */
    static class Native {
        final List<Object> received = new ArrayList<>();

        @NativeAnnotationProcessor.Annotations.JSMethod("send")
        public void send(String command, V8Function callback) {
            received.add(command);
            received.add(callback);
        }
    }

    @Test
    public void jsUndefinedAndNullReachJavaAsNull() {
        Native nativeObject = new Native();
        getEngine().getExecutor().run(() -> {
            IManticoreTypeConverter converter = getEngine().getConverter();
            V8Object holder = getEngine().createJsObject().addNull("none");
            // Reading a key the object lacks yields JS undefined, unlike "none", which holds an
            // explicit null.
            V8Object undefined = holder.getObject("missing");
            assertNull(converter.asNative(undefined, PayPalError.class));
            assertNull(converter.asNative(holder.getObject("none"), PayPalError.class));
            assertNull(converter.asNative(undefined, Object.class));
            assertNull(converter.asNativeDecimal(undefined));
            assertNull(converter.asNativeDate(undefined));
            assertNull(converter.asNativeObject(undefined));
            // A missing array converts to a null list, not an empty one.
            assertNull(converter.toNativeArray(holder.getArray("missing"), v -> v));
            V8Array mixed = getEngine().createJsArray().pushUndefined().pushNull().push("a");
            // Inside an array, undefined and null elements both become null, and other values keep
            // their position.
            assertEquals(Arrays.asList(null, null, "a"), converter.toNativeArray(mixed, v -> v));

            V8Object jsNative = getEngine().createJsObject();
            NativeAnnotationProcessor.registerJavaMethods(jsNative, nativeObject);
            // Only one argument, undefined, is passed. The absent callback reaches send as null
            // too, so the list expects two nulls.
            jsNative.executeVoidFunction("send", getEngine().createJsArray().pushUndefined());
        });
        assertEquals(Arrays.asList(null, null), nativeObject.received);
    }

    @Test
    public void failuresReachTheCallerAndFailedQueuedTasksAreLogged() {
        // Naming a JS class that does not exist throws, and the message carries the class name.
        V8ScriptExecutionException jsError = assertThrows(V8ScriptExecutionException.class,
                () -> getEngine().createJsObject("NoSuchClass", null));
        assertTrue(jsError.getMessage().contains("NoSuchClass"));

        ManticoreExecutor executor = getEngine().getExecutor();
        // IOException is checked. run rethrows it wrapped, keeping it as the cause.
        RuntimeException wrapped = assertThrows(RuntimeException.class, () -> executor.run(() -> {
            throw new IOException("checked");
        }));
        assertTrue(wrapped.getCause() instanceof IOException);

        List<Integer> ran = Collections.synchronizedList(new ArrayList<>());
        executor.runNoWait(() -> {
            throw new IllegalStateException("queued");
        });
        executor.runNoWait(() -> ran.add(1));
        executor.runNoWait(() -> ran.add(2));
        // An empty run waits for the three tasks queued before it. The throwing task did not stop
        // tasks 1 and 2, which still ran in order.
        executor.run(() -> { });
        assertEquals(Arrays.asList(1, 2), ran);
        // The queued task's exception shows up only as a log entry under the executor's tag.
        assertFalse(ShadowLog.getLogsForTag("ManticoreExecutor").isEmpty());
    }

    @Test
    public void wrapperCrossesToJsAndBackAsTheSameObject() {
        PayPalError error = sdk.getSdkError(SdkError.bluetoothDisabled);
        getEngine().getExecutor().run(() -> {
            IManticoreTypeConverter converter = getEngine().getConverter();
            V8Object js = converter.asJs(error);
            // Converting back yields a wrapper around the identical JS object, checked with
            // strictEquals.
            assertTrue(converter.asNative(js, PayPalError.class).impl.strictEquals(error.impl));

            RetailSDKException exception = converter.asNative(js, RetailSDKException.class);
            // The same JS error also converts to a RetailSDKException. Its code is the decimal
            // string of the SdkError value, and its message is the enum constant's name.
            assertEquals(Integer.toString(SdkError.bluetoothDisabled.getValue()), exception.getCode());
            assertEquals("bluetoothDisabled", exception.getMessage());
            assertTrue(converter.asJs(exception).strictEquals(error.impl));
        });
    }
}
