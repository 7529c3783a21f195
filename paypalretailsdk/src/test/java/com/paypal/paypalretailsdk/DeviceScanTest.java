/*
 * Tests reader discovery. A scan started through CardReaderScanAndDiscoverOptions must report each
 * available reader once, to both the manager's and the options' observers. It must find bonded,
 * in-range, audio and simulated readers. Scans end with a null error when stopped, or with
 * bluetoothDisabled when Bluetooth is off. A search for an absent reader must time out with
 * noReaderFound. Missing Bluetooth hardware must not stop the simulator from connecting, and an
 * address in a ReaderConfiguration narrows a search to the one matching reader.
 */
package com.paypal.paypalretailsdk;

import static com.paypal.paypalretailsdk.PayPalRetailObject.getEngine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.valnetia.roamreaderunifiedapi.RoamReaderUnifiedAPI;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.data.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class DeviceScanTest extends DeviceTest {

    @Test
    @SuppressWarnings("deprecation")
    public void aScanReportsEachKindOfReaderOnce() {
        // Two bonded devices are set up, but only "PayPal 12" is among the expected readers.
        bluetoothOn(bonded("PayPal 12", "00:11:22:33:44:01"), bonded("Headset", "00:11:22:33:44:02"));
        RoamReaderUnifiedAPI.addDeviceInRange(new Device(DeviceType.RP450c, CommunicationType.Bluetooth, "PayPal-1", "AA:BB"));
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        sdk.simulateDevice(DeviceSimulatorType.Miura, SimulatorUseCase.Chip, "{}");
        List<String> discovered = new ArrayList<>();
        List<String> listed = new ArrayList<>();
        List<RetailSDKException> ends = new ArrayList<>();
        // The manager-wide observer and the options observer must see the same readers in the same
        // order.
        sdk.getDeviceManager().addDeviceDiscoveredObserver(reader -> discovered.add(readerName(reader)));
        CardReaderScanAndDiscoverOptions options = new CardReaderScanAndDiscoverOptions();
        options.addOnCardReaderDiscoveredObserver(reader -> listed.add(reader.getReaderId()));
        options.addOnScanCompleteObserver(ends::add);

        // Called directly. One settle is enough for all four readers to be reported.
        options.onAddedObserver();
        settle();

        List<String> all = Arrays.asList("PayPal Simulated Miura", "PayPal 12", "PayPal-1", "PayPal Audio Reader");
        // Four readers, each once: the simulator, the bonded reader, the in-range reader and the
        // audio reader.
        assertEquals(4, discovered.size());
        assertEquals(new HashSet<>(all), new HashSet<>(discovered));
        assertEquals(discovered, listed);
        assertEquals(4, sdk.getDeviceManager().getDiscoveredDevices().size());
        // No scan-complete report yet: the scan is still running.
        assertEquals(Collections.emptyList(), ends);

        // A reader found but not connected disconnects at once.
        PaymentDevice ingenico = sdk.getDeviceManager().getDiscoveredDevices().stream()
                .filter(reader -> readerName(reader).equals("PayPal-1")).findFirst().get();
        List<String> disconnected = new ArrayList<>();
        // The callback runs for a reader that was discovered but never connected.
        getEngine().getExecutor().run(() -> ingenico.impl.executeVoidFunction("disconnect",
                RetailSDK.jsArgs().push(jsFunction((receiver, args) -> disconnected.add("done")))));
        sdk.getDeviceManager().stopScanningForBluetoothReaders();
        settle();
        // Stopping the scan ends it exactly once, with a null error.
        assertEquals(Collections.singletonList("done"), disconnected);
        assertEquals(Collections.singletonList(null), ends);
    }

    @Test
    public void withBluetoothOffAScanEndsWithBluetoothDisabled() {
        // bluetoothOn is not called in this test, so the adapter is not enabled.
        ReaderConfiguration miura = new ReaderConfiguration(Collections.singletonList(deviceManufacturer.miura));
        sdk.getDeviceManager().searchAndConnect(miura, connection());
        List<RetailSDKException> ends = new ArrayList<>();
        CardReaderScanAndDiscoverOptions options = new CardReaderScanAndDiscoverOptions();
        options.addOnScanCompleteObserver(ends::add);
        // The search's result is settled before the options scan starts, so each can be checked on
        // its own.
        settle();
        options.onAddedObserver();
        sdk.getDeviceManager().stopScanningForBluetoothReaders();
        settle();

        String bluetoothDisabled = String.valueOf(SdkError.bluetoothDisabled.getValue());
        // The search fails with bluetoothDisabled and no reader.
        assertEquals(bluetoothDisabled, ((RetailSDKException) connections.get(0)[0]).getCode());
        assertNull(connections.get(0)[1]);
        assertEquals(bluetoothDisabled, ends.get(0).getCode());
    }

    @Test
    public void aScanForAnAbsentReaderEndsByItselfWithNoReaderFound() {
        bluetoothOn();
        // The first search finds no reader, so it has not called back yet.
        sdk.getDeviceManager().searchAndConnect(new ReaderConfiguration(Collections.singletonList(deviceManufacturer.miura)), connection());
        settle();
        assertTrue(connections.isEmpty());
        // a second search while the first runs
        sdk.getDeviceManager().searchAndConnect(new ReaderConfiguration(Collections.singletonList(deviceManufacturer.miura)), connection());
        settle();
        // Moves the main looper's clock ten seconds ahead, so pending timeouts fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle();
        // Both searches have called back, and the second one with noReaderFound.
        assertEquals(2, connections.size());
        assertEquals(String.valueOf(SdkError.noReaderFound.getValue()), ((RetailSDKException) connections.get(1)[0]).getCode());
    }

    @Test
    public void withoutBluetoothHardwareScansEndAndFindTheOtherReaders() throws InterruptedException {
        // Makes the device report no Bluetooth hardware at all.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        sdk.simulateDevice(DeviceSimulatorType.Miura, SimulatorUseCase.Chip, "{}");
        List<RetailSDKException> ends = new ArrayList<>();
        CardReaderScanAndDiscoverOptions options = new CardReaderScanAndDiscoverOptions();
        options.addOnScanCompleteObserver(ends::add);
        options.onAddedObserver();
        settle();
        sdk.getDeviceManager().stopScanningForBluetoothReaders();
        settle();
        // The scan still ends cleanly when stopped, with a null error.
        assertEquals(Collections.singletonList(null), ends);

        sdk.getDeviceManager().searchAndConnect(new ReaderConfiguration(Collections.singletonList(deviceManufacturer.miura)), connection());
        // The simulated reader connects even without Bluetooth hardware.
        assertEquals(SimulatedMiuraBluetoothDevice.NAME, readerName(connectedReader()));
    }

    @Test
    public void anAddressWithNoOrAnEmptyNameFindsOnlyThatReader() throws InterruptedException {
        bluetoothOn(bonded("PayPal 1", "00:11:22:33:44:01"), bonded("PayPal 2", "00:11:22:33:44:02"));
        RoamReaderUnifiedAPI.addDeviceInRange(new Device(DeviceType.RP450c, CommunicationType.Bluetooth, "PayPal-1", "AA:01"));
        RoamReaderUnifiedAPI.addDeviceInRange(new Device(DeviceType.RP450c, CommunicationType.Bluetooth, "PayPal-2", "AA:02"));

        List<String> discovered = new ArrayList<>();
        sdk.getDeviceManager().addDeviceDiscoveredObserver(reader -> discovered.add(readerName(reader)));

        // A name list holding only "" does not narrow the search. The address alone picks "PayPal
        // 2" out of the two bonded readers.
        sdk.getDeviceManager().searchAndConnect(config(deviceManufacturer.miura, Collections.singletonList(""), "00:11:22:33:44:02"), connection());
        assertEquals("PayPal 2", readerName(connectedReader()));
        connections.clear();
        // An empty name list behaves the same way, here for an in-range reader.
        sdk.getDeviceManager().searchAndConnect(config(deviceManufacturer.ingenico, Collections.emptyList(), "AA:02"), connection());
        assertEquals("PayPal-2", readerName(connectedReader()));
        connections.clear();
        // A null name list, too, leaves the address as the only filter.
        sdk.getDeviceManager().searchAndConnect(config(deviceManufacturer.miura, null, "00:11:22:33:44:01"), connection());
        assertEquals("PayPal 1", readerName(connectedReader()));
        // Each search discovered only the reader at its address, in call order.
        assertEquals(Arrays.asList("PayPal 2", "PayPal-2", "PayPal 1"), discovered);
    }

    /**
     * Builds a configuration with one manufacturer, the given name list (which may be null) and a
     * single address.
     */
    private static ReaderConfiguration config(deviceManufacturer manufacturer, List<String> names, String address) {
        ReaderConfiguration config = new ReaderConfiguration(Collections.singletonList(manufacturer));
        config.setName(names);
        config.setAddress(Collections.singletonList(address));
        return config;
    }
}
