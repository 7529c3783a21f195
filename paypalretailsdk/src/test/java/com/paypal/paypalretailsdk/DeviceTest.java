/*
 * Shared base for the device tests. Before each test it resets static scan flags and registries
 * through reflection, because that state survives from one test to the next. It offers helpers to
 * set up Bluetooth, connect provider or RoamReaderUnifiedAPI readers, start a sale, and build
 * reader bytes (TLV items and LRC-checked frames). Results arrive through callbacks into the
 * connections, cards and completed lists, which the tests wait on with waitFor.
 */
package com.paypal.paypalretailsdk;

import static com.paypal.paypalretailsdk.PayPalRetailObject.getEngine;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Object;
import com.paypal.heresdk.device.providers.DeviceProvider;
import com.paypal.heresdk.device.providers.model.Device;
import com.valnetia.roamreaderunifiedapi.RoamReaderUnifiedAPI;

import org.junit.Before;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the device tests: the scanners' shared flags, the provider registry and the Ingenico
 * readers in range start empty; helpers drive the main looper and the engine until a result comes.
 */
public abstract class DeviceTest extends EngineTest {

    /**
     * Each entry is {error, reader} from one connection callback, in arrival order.
     */
    final List<Object[]> connections = new ArrayList<>();
    final List<Card> cards = new ArrayList<>();
    /**
     * Holds the completed handler's error if there was one, otherwise its record.
     */
    final List<Object> completed = new ArrayList<>();

    @Before
    public void resetReaders() throws Exception {
        // These fields are private statics. A scan left marked as running by an earlier test would
        // affect the next test's scans.
        setStatic(IngenicoBluetoothDevice.class, "INGENICO_SCAN_IN_PROGRESS", false);
        setStatic(DeviceScanner.class, "mScanInProgress", false);
        // Both DeviceProviders maps are static, so providers registered in one test would
        // otherwise stay for the next.
        for (String registry : new String[]{"providers", "deviceMap"}) {
            Field field = DeviceProviders.class.getDeclaredField(registry);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
        RoamReaderUnifiedAPI.clearDevicesInRange();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Replaces the bonded set. With no arguments, the adapter is enabled with no bonded devices.
     */
    static void bluetoothOn(BluetoothDevice... bonded) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(bonded)));
    }

    static BluetoothDevice bonded(String name, String address) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** Runs what the main looper and the engine have queued, a few rounds. */
    static void settle() {
        // Five rounds, because a callback run in one round can queue more work for the looper or
        // the engine.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // An empty task returns only after the tasks already queued on the engine's executor.
            getEngine().getExecutor().run(() -> { });
        }
    }

    /** Settles until the condition holds, for at most five seconds (readers on threads of their own). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            // Fails the test once five seconds have passed with the condition still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            settle();
        }
    }

    /** Records each (error, reader) the SDK calls back with in connections. */
    DeviceManager.ConnectionCallback connection() {
        return (error, reader) -> connections.add(new Object[]{error, reader});
    }

    PaymentDevice connectedReader() throws InterruptedException {
        waitFor(() -> !connections.isEmpty());
        // Looks only at the first callback. If it carried an error, the failure message is that
        // error's text.
        assertTrue(String.valueOf(connections.get(0)[0]), connections.get(0)[0] == null);
        return (PaymentDevice) connections.get(0)[1];
    }

    /** A Bluetooth reader of a registered provider, connected at once; it keeps the commands sent to it. */
    static class ProviderReader extends Device {
        boolean connected;
        final List<String> sent = new ArrayList<>();

        ProviderReader() {
            // Its id is "Reader 1", and its connection type is Bluetooth.
            super("Reader 1", "00:11:22:33:44:06", readerConnectionType.bluetooth.getValue());
        }

        @Override public String getManufacturer() { return "provider"; }
        @Override public String getModel() { return "R1"; }
        @Override public boolean isConnected() { return connected; }
        @Override public void send(String command) { sent.add(command); }

        /**
         * Reports the connection at once, on the caller's thread.
         */
        @Override public void connect() {
            connected = true;
            getConnectionEventSubscriber().onConnected();
        }

        @Override public void disconnect() {
            connected = false;
            getConnectionEventSubscriber().onDisconnected();
        }
    }

    /** Registers a provider whose scan finds device, and connects it as the active reader. */
    PaymentDevice connectProviderReader(ProviderReader device) throws InterruptedException {
        bluetoothOn();
        // The provider's scan reports device to its subscriber during the scan call itself.
        DeviceProviders.register(new DeviceProvider() {
            @Override public String getIdentifier() { return "provider"; }
            @Override public void scan(com.paypal.heresdk.device.providers.model.ReaderConfiguration configuration) {
                scanEventSubscriber.discovered(device);
            }
            @Override public void stopScan() { }
        });
        // The empty manufacturer list still leads to the registered provider's reader.
        sdk.getDeviceManager().searchAndConnect(new ReaderConfiguration(Collections.emptyList()), connection());
        return connectedReader();
    }

    /** Puts the Ingenico reader in range and connects it by name as the active reader. */
    PaymentDevice connectIngenicoReader(com.valnetia.roamreaderunifiedapi.data.Device reader) throws InterruptedException {
        bluetoothOn();
        RoamReaderUnifiedAPI.addDeviceInRange(reader);
        sdk.getDeviceManager().scanAndAutoConnectToBluetoothReader(reader.getName(), connection());
        return connectedReader();
    }

    static String readerName(PaymentDevice reader) {
        return getEngine().getExecutor().run(() -> reader.impl.getString("id"));
    }

    /**
     * The Java callback is registered on a temporary holder. The holder is released and only the
     * function is returned, which callers pass as a JS callback.
     */
    static V8Object jsFunction(JavaVoidCallback callback) {
        return getEngine().getExecutor().run(() -> {
            V8Object holder = getEngine().createJsObject();
            holder.registerJavaMethod(callback, "_");
            V8Object function = holder.getObject("_");
            holder.release();
            return function;
        });
    }

    /**
     * Starts a sale as an app does, with a merchant loaded: beginPayment has the active reader read
     * a card. The card presented goes to cards, the completed handler's error or record to completed.
     */
    void beginPayment() {
        PaymentsTest.initializeMerchant(new SdkCredential(SdkCredential.sandboxService, "access-token"));
        // made[0] is filled only if createTransaction calls back before it returns. The lines
        // below rely on that.
        TransactionContext[] made = new TransactionContext[1];
        sdk.getTransactionManager().createTransaction(PaymentsTest.invoice(), (error, context) -> made[0] = context);
        made[0].setCardPresentedHandler(cards::add);
        made[0].setCompletedHandler((error, record) -> completed.add(error != null ? error : record));
        made[0].beginPayment(new TransactionBeginOptions());
    }

    /** The record of the completed sale, once the reader's card has been taken. */
    TransactionRecord saleRecord() throws InterruptedException {
        waitFor(() -> !completed.isEmpty());
        return (TransactionRecord) completed.get(0);
    }

    /** A reader's card data: the template E1 with the entry mode (9F39) and the card's fields as text. */
    static byte[] cardData(int entryMode, String pan, String expiration) {
        // Example: cardData(0x05, "4000056655665556", "2612") gives E1, a one-byte length, then 9F
        // 39 01 05, the 5A item and the 5F24 item.
        byte[] fields = concat(tlv(0x9F39, new byte[]{(byte) entryMode}), tlv(0x5A, ascii(pan)), tlv(0x5F24, ascii(expiration)));
        return tlv(0xE1, fields);
    }

    /** A reader frame: NAD 01, PCB, LEN, the data, LRC (the XOR of the bytes before it). */
    static byte[] frame(int pcb, byte[] data) {
        // The LRC slot starts at zero, and LEN takes one byte. Example: frame(0, {0x90, 0}) is 01
        // 00 02 90 00 with LRC 01^00^02^90^00 = 0x93.
        byte[] frame = concat(new byte[]{1, (byte) pcb, (byte) data.length}, data, new byte[1]);
        for (int i = 0; i < frame.length - 1; i++) {
            frame[frame.length - 1] ^= frame[i];
        }
        return frame;
    }

    static byte[] tlv(int tag, byte[] value) {
        // Tags above 0xFF take two bytes, high byte first, so 0x9F39 becomes 9F 39. The length is
        // always a single byte.
        byte[] tagBytes = tag > 0xFF ? new byte[]{(byte) (tag >> 8), (byte) tag} : new byte[]{(byte) tag};
        return concat(tagBytes, new byte[]{(byte) value.length}, value);
    }

    static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            // Parts are appended in argument order, with no separators.
            out.writeBytes(part);
        }
        return out.toByteArray();
    }
}
