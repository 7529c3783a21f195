/*
 * Exercises reader connections through DeviceManager: connecting a simulated reader, a
 * RoamReaderUnifiedAPI reader and a registered provider's reader, then disconnecting, reconnecting
 * to the last active one, removal, Bluetooth switching off, a send that throws, and a link that
 * drops. Callbacks land in DeviceTest's lists. JS state is read on the engine's executor, and
 * settle or waitFor lets queued work finish before each assertion. Several steps call the JS
 * reader objects directly, by function name, to reach paths the Java wrappers do not offer.
 */
package com.paypal.paypalretailsdk;

import static com.paypal.paypalretailsdk.PayPalRetailObject.getEngine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.valnetia.roamreaderunifiedapi.RoamReaderUnifiedAPI;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class DeviceConnectTest extends DeviceTest {

    @Test
    public void theActiveReaderIsClearedOnDisconnectAndTheLastOneReconnects() throws InterruptedException {
        bluetoothOn();
        sdk.simulateDevice(DeviceSimulatorType.Miura, SimulatorUseCase.Chip, "{}");
        DeviceManager manager = sdk.getDeviceManager();
        manager.searchAndConnect(new ReaderConfiguration(Collections.singletonList(deviceManufacturer.miura)), connection());
        PaymentDevice reader = connectedReader();

        // readerName reads the JS "id", which here is the simulator's NAME.
        assertEquals(SimulatedMiuraBluetoothDevice.NAME, readerName(reader));
        assertTrue(manager.isConnectedToMiura());
        assertEquals(SimulatedMiuraBluetoothDevice.NAME, manager.getLastActiveBluetoothReader());
        // strictEquals has to run on the executor. It shows the active reader is the very JS
        // object the connection callback delivered.
        assertTrue(getEngine().getExecutor().run(() -> manager.getActiveReader().impl.strictEquals(reader.impl)));

        // The disconnect is called on the JS object with a no-op callback. Afterwards both the
        // active reader and the isConnectedToMiura flag are cleared.
        getEngine().getExecutor().run(() -> reader.impl.executeVoidFunction("disconnect",
                RetailSDK.jsArgs().push(jsFunction((receiver, args) -> { }))));
        assertNull(manager.getActiveReader());
        assertFalse(manager.isConnectedToMiura());

        // connectedReader reads only the first entry, so the earlier result must be removed first.
        connections.clear();
        manager.connectToLastActiveReader(connection());
        PaymentDevice again = connectedReader();
        // Reconnecting hands back the same JS reader object, not a new one.
        assertTrue(getEngine().getExecutor().run(() -> again.impl.strictEquals(reader.impl)));
        assertTrue(manager.isConnectedToMiura());
    }

    @Test
    public void withoutALastReaderThereIsNoneToReconnect() {
        // No reader has connected in this test. The first callback carries
        // lastActiveReaderNotFound, whose code is its value as a decimal string.
        sdk.getDeviceManager().connectToLastActiveReader(connection());
        assertEquals(String.valueOf(DeviceError.lastActiveReaderNotFound.getValue()),
                ((RetailSDKException) connections.get(0)[0]).getCode());
    }

    @Test
    public void anIngenicoReaderConnectsByNameAndRemovalForgetsIt() throws InterruptedException {
        bluetoothOn();
        RoamReaderUnifiedAPI.addDeviceInRange(new com.valnetia.roamreaderunifiedapi.data.Device(
                DeviceType.RP450c, CommunicationType.Bluetooth, "PayPal-7", "AA:07"));
        DeviceManager manager = sdk.getDeviceManager();
        // Connects by the name the in-range device was given, "PayPal-7", which also becomes the
        // last active Bluetooth reader.
        manager.scanAndAutoConnectToBluetoothReader("PayPal-7", connection());
        PaymentDevice reader = connectedReader();
        assertEquals("PayPal-7", readerName(manager.getActiveReader()));
        assertEquals("PayPal-7", manager.getLastActiveBluetoothReader());

        // Connecting it again after a disconnect can be cancelled.
        reader.disconnect(error -> { });
        settle();
        List<Integer> reconnected = new ArrayList<>();
        // The JS reader's "native" object is what the JS side calls to drive the Java device.
        V8Object nativeReader = getEngine().getExecutor().run(() -> reader.impl.getObject("native"));
        getEngine().getExecutor().run(() -> nativeReader.executeVoidFunction("connect",
                RetailSDK.jsArgs().push(jsFunction((receiver, args) -> reconnected.add(args.getType(0))))));
        // Only one main-looper task runs, so cancelConnect is issued while the connect is still
        // under way.
        shadowOf(Looper.getMainLooper()).runOneTask();
        getEngine().getExecutor().run(() -> nativeReader.executeVoidFunction("cancelConnect", RetailSDK.jsArgs()));
        settle();
        // The connect callback fired exactly once, and its first argument was a JS object.
        assertEquals(Collections.singletonList(V8Value.V8_OBJECT), reconnected);

        // The "removed" event clears the active reader and empties the discovered list.
        getEngine().getExecutor().run(() -> reader.impl.executeVoidFunction("removed", RetailSDK.jsArgs().pushUndefined()));
        assertNull(manager.getActiveReader());
        assertEquals(0, manager.getDiscoveredDevices().size());
    }

    @Test
    public void pairedReadersAreTheBondedOnesNamedLikeReaders() {
        // Three bonded devices. "Headset" does not look like a reader name, so the result holds
        // only the other two.
        bluetoothOn(bonded("PayPal 3", "00:11:22:33:44:03"), bonded("PayPal-4", "00:11:22:33:44:04"),
                bonded("Headset", "00:11:22:33:44:05"));
        List<List<PaymentDevice>> paired = new ArrayList<>();
        sdk.getDeviceManager().getPairedBluetoothDevices(paired::add);
        settle();
        // The names are sorted because the bonded devices come from a set. A one-element outer
        // list shows the callback ran exactly once.
        assertEquals(Collections.singletonList("PayPal 3, PayPal-4"), paired.stream().map(readers -> readers.stream()
                .map(DeviceTest::readerName).sorted().collect(Collectors.joining(", "))).collect(Collectors.toList()));
    }

    @Test
    public void bluetoothTurnedOffForcesAProviderReaderToDisconnect() throws InterruptedException {
        ProviderReader device = new ProviderReader();
        PaymentDevice reader = connectProviderReader(device);

        // The same broadcast the system sends when the adapter turns off.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        settle();
        assertFalse(device.connected);
        assertNull(sdk.getDeviceManager().getActiveReader());
        // The status is read from the JS "status" object. After the forced disconnect it is not
        // ready and carries socketClosed.
        DeviceStatus status = getEngine().getExecutor().run(() -> DeviceStatus.nativeInstanceForObject(reader.impl.getObject("status")));
        assertFalse(status.getIsReady());
        assertEquals(String.valueOf(DeviceError.socketClosed.getValue()), status.getError().getCode());
    }

    @Test
    public void aReaderHandsOnItsStateAndDisconnects() throws InterruptedException {
        ProviderReader device = new ProviderReader();
        PaymentDevice reader = connectProviderReader(device);
        // The id is the name passed to the Device constructor in ProviderReader.
        assertEquals("Reader 1", reader.getId());
        assertTrue(reader.getStatus().getIsReady());
        assertFalse(reader.getPendingUpdate().getIsRequired());

        List<RetailSDKException> disconnected = new ArrayList<>();
        reader.disconnect(disconnected::add);
        // The callback has already run, once and with a null error, when disconnect returns, since
        // no settle comes before the check.
        assertEquals(Collections.singletonList(null), disconnected);
        assertFalse(device.connected);
        assertFalse(reader.getStatus().getIsReady());
        assertNull(sdk.getDeviceManager().getActiveReader());
    }

    @Test
    public void aProviderReaderTellsOfASendThatThrowsAndDisconnectsWithoutACallback() throws InterruptedException {
        ProviderReader device = new ProviderReader() {
            @Override public void send(String command) { throw new IllegalStateException("link lost"); }
        };
        PaymentDevice reader = connectProviderReader(device);
        V8Object nativeReader = getEngine().getExecutor().run(() -> reader.impl.getObject("native"));
        List<String> answers = new ArrayList<>();
        // Sends "read" with "{}" and a callback. The exception thrown by send reaches the callback
        // as an error object whose message is the exception's toString.
        getEngine().getExecutor().run(() -> nativeReader.executeVoidFunction("send", RetailSDK.jsArgs().push("read").push("{}")
                .push(jsFunction((receiver, args) -> answers.add(((V8Object) args.get(0)).getString("message"))))));
        settle();
        assertEquals(Collections.singletonList("java.lang.IllegalStateException: link lost"), answers);

        // A disconnect with no callback argument still disconnects the device.
        getEngine().getExecutor().run(() -> nativeReader.executeVoidFunction("disconnect", RetailSDK.jsArgs()));
        settle();
        assertFalse(device.connected);
    }

    @Test
    public void aProviderReaderWhoseLinkDropsIsLetGoAndNotReadAgain() throws InterruptedException {
        ProviderReader device = new ProviderReader();
        PaymentDevice reader = connectProviderReader(device);
        beginPayment();
        // The command count before the drop. The last assert shows nothing more was sent
        // afterwards.
        int sent = device.sent.size();
        // an empty answer, then the provider's disconnection event, both before JS has handled either
        getEngine().getExecutor().run(() -> {
            // Both events are raised inside one executor task, so the JS side sees the
            // disconnection before it handles the empty answer.
            device.getDataEventSubscriber().onDataReceived(new byte[0]);
            device.getConnectionEventSubscriber().onDisconnected();
        });
        settle();
        assertEquals(sent, device.sent.size());
        assertNull(sdk.getDeviceManager().getActiveReader());
        // The reader is let go, and its status error is socketClosed.
        assertEquals(String.valueOf(DeviceError.socketClosed.getValue()), reader.getStatus().getError().getCode());
    }
}
