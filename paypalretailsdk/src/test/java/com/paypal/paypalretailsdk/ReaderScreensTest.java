/*
 * Drives the reader-selection activity under Robolectric, either started by the SDK through
 * DeviceManager.searchAndConnect or built by a test from its own intent with a presenter extra.
 * When the SDK starts it, the intent is taken from the application shadow and the activity is
 * built from it. Each test then clicks views and checks both the screen's text and visibility and
 * what reached the connection callback, collected in connections. The activity class holds JS
 * interfaces in static state that outlives a test, so they are cleared before each one. Most steps
 * call settle before asserting so queued work has run.
 */
package com.paypal.paypalretailsdk;

import static com.paypal.paypalretailsdk.PayPalRetailObject.getEngine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.paypal.paypalretailsdk.readers.common.Constants;
import com.paypal.paypalretailsdk.ui.DeviceConnectionActivity;
import com.valnetia.roamreaderunifiedapi.RoamReaderUnifiedAPI;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.data.Device;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The reader screens, opened as JS opens them (DeviceManager.searchAndConnect) or as an app starts
 * them, and clicked through.
 */
public class ReaderScreensTest extends DeviceTest {

    @Before
    public void noScreensYet() {
        // The activity keeps its scan and connect interfaces in static fields, which would
        // otherwise carry callbacks from an earlier test into the next screen.
        DeviceConnectionActivity.setScanJsInterfaces(null, null);
        DeviceConnectionActivity.setConnectJsInterfaces(null, null);
    }

    @Test
    public void theScanListsReadersMarksTheOneInUseAndConnectsTheOneTapped() throws InterruptedException {
        // A bonded Bluetooth device and a simulated Miura give two readers to list; the Miura is
        // connected first so it becomes the one in use.
        bluetoothOn(bonded("PayPal 12", "00:11:22:33:44:12"));
        sdk.simulateDevice(DeviceSimulatorType.Miura, SimulatorUseCase.Chip, "{}");
        sdk.getDeviceManager().searchAndConnect(new ReaderConfiguration(Collections.singletonList(deviceManufacturer.miura)), connection());
        connectedReader();
        // Cleared so the checks below see only what the second search reports.
        connections.clear();

        sdk.getDeviceManager().searchAndConnect(connection());
        DeviceConnectionActivity screens = screensOpened();
        ListView list = screens.findViewById(R.id.listview_card_readers);
        // The title counts both readers, the connected Miura and the bonded one.
        assertEquals("Card readers found 2", text(screens, R.id.dialog_title));
        assertEquals(SimulatedMiuraBluetoothDevice.NAME, text(list.getChildAt(0), R.id.card_reader_id));
        // Only the active reader's row shows the in-use marker, while row 1 keeps it GONE.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.card_reader_in_use).getVisibility());
        assertEquals("PayPal 12", text(list.getChildAt(1), R.id.card_reader_id));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.card_reader_in_use).getVisibility());
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.image_card_reader)).getDrawable());

        // Tapping row 1 first shows its connecting indicator; the connection then completes with
        // that reader and the screen finishes itself.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.card_reader_connecting).getVisibility());
        assertEquals("PayPal 12", readerName(connectedReader()));
        assertTrue(screens.isFinishing());
    }

    @Test
    public void closingTheScanCancelsItAndNoScreenFollowsOnceTheScreensAreGone() {
        bluetoothOn();
        sdk.getDeviceManager().searchAndConnect(connection());
        ActivityController<DeviceConnectionActivity> controller = Robolectric.buildActivity(DeviceConnectionActivity.class,
                nextStartedActivity()).setup();
        // The X closes the scan, and destroying the activity afterwards must neither report a
        // second result nor start another screen.
        controller.get().findViewById(R.id.image_x).performClick();
        controller.destroy();
        settle();
        // Exactly one outcome, userCancelled, reaches the callback; a second entry would mean the
        // destroy reported as well.
        assertEquals(Collections.singletonList(code(SdkError.userCancelled)),
                connections.stream().map(c -> ((RetailSDKException) c[0]).getCode()).collect(Collectors.toList()));
    }

    @Test
    public void refreshClosesTheScreensAndOpensThemOnANewScan() {
        bluetoothOn(bonded("PayPal 12", "00:11:22:33:44:12"));
        sdk.getDeviceManager().searchAndConnect(connection());
        DeviceConnectionActivity screens = screensOpened();
        View refresh = screens.findViewById(R.id.scan_again);
        // Refresh stays hidden while the scan runs.
        assertEquals(View.GONE, refresh.getVisibility());

        // Stopping the scan hides the spinner, which is when refresh becomes usable.
        sdk.getDeviceManager().stopScanningForBluetoothReaders();
        settle();
        assertEquals(View.GONE, screens.findViewById(R.id.progress_spinner).getVisibility());
        refresh.performClick();
        // Refresh finishes this screen and queues a new start of the same activity, while the
        // search callback hears nothing yet.
        assertTrue(screens.isFinishing());
        assertEquals(DeviceConnectionActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(connections.isEmpty());
    }

    @Test
    public void withNoReaderFoundTheScanCanBeTriedAgainOrCancelled() {
        bluetoothOn();
        sdk.getDeviceManager().searchAndConnect(connection());
        ActivityController<DeviceConnectionActivity> controller = Robolectric.buildActivity(DeviceConnectionActivity.class,
                nextStartedActivity()).setup();
        settle();
        DeviceConnectionActivity screens = controller.get();
        // With nothing in range, ending the scan turns the screen into the no-reader error.
        sdk.getDeviceManager().stopScanningForBluetoothReaders();
        settle();
        assertEquals("No card reader found", text(screens, R.id.scan_error_title));

        // The primary button starts a new scan, so the spinner shows again until the scan is
        // stopped.
        screens.findViewById(R.id.button_primary).performClick();
        settle();
        assertEquals(View.VISIBLE, screens.findViewById(R.id.progress_spinner).getVisibility());
        sdk.getDeviceManager().stopScanningForBluetoothReaders();
        settle();
        // turned, the screen is made anew and still cancels the scan
        screens = controller.recreate().get();
        assertEquals("No card reader found", text(screens, R.id.scan_error_title));
        // The secondary button on the recreated screen still reaches the pending search, and
        // userCancelled is its first outcome.
        screens.findViewById(R.id.button_secondary).performClick();
        assertTrue(screens.isFinishing());
        assertEquals(code(SdkError.userCancelled), ((RetailSDKException) connections.get(0)[0]).getCode());
    }

    @Test
    public void withBluetoothOffTheSettingsOpenOrTheScreensCancel() {
        sdk.getDeviceManager().searchAndConnect(connection());
        DeviceConnectionActivity screens = screensOpened();
        assertEquals("Bluetooth is off", text(screens, R.id.scan_error_title));
        // The bluetoothDisabled error is reported at once, before any button is pressed.
        assertEquals(code(SdkError.bluetoothDisabled), ((RetailSDKException) connections.get(0)[0]).getCode());

        // Primary opens the system Bluetooth settings and leaves this screen open for the user's
        // return.
        screens.findViewById(R.id.button_primary).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, nextStartedActivity().getAction());
        assertFalse(screens.isFinishing());
        screens.findViewById(R.id.button_secondary).performClick();
        assertTrue(screens.isFinishing());
        // Cancelling after the error was already reported adds no second outcome.
        assertEquals(1, connections.size());
    }

    @Test
    public void aReaderThatFailedToConnectIsTriedAgain() throws InterruptedException {
        bluetoothOn();
        // Put in the simulated range so the search lists it as row 0.
        Device rp450 = new Device(DeviceType.RP450c, CommunicationType.Bluetooth, "PayPal-3", "AA:03");
        RoamReaderUnifiedAPI.addDeviceInRange(rp450);
        sdk.getDeviceManager().searchAndConnect(connection());
        DeviceConnectionActivity screens = screensOpened();
        ListView list = screens.findViewById(R.id.listview_card_readers);
        // Taken out of range before the tap, so the connect attempt fails and the details view
        // shows the failed reader.
        RoamReaderUnifiedAPI.clearDevicesInRange();
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();
        assertEquals("PayPal-3", text(screens.findViewById(R.id.card_reader_details), R.id.card_reader_id));

        // Back in range, the primary button retries the same reader and this time connects.
        RoamReaderUnifiedAPI.addDeviceInRange(rp450);
        screens.findViewById(R.id.button_primary).performClick();
        assertEquals("PayPal-3", readerName(connectedReader()));
        assertEquals("PayPal-3", text(screens, R.id.device_id));
        assertTrue(screens.isFinishing());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void aReaderThatFailsAtOnceWhenTriedAgainShowsItsFailureAgain() {
        // With a wired headset also reported as plugged in, the first row is the audio reader, and
        // each try at it fails at once.
        bluetoothOn();
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        sdk.getDeviceManager().searchAndConnect(connection());
        DeviceConnectionActivity screens = screensOpened();
        ListView list = screens.findViewById(R.id.listview_card_readers);
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();
        // The retry must land on the failure details again rather than leave the screen empty or
        // connecting.
        screens.findViewById(R.id.button_primary).performClick();
        settle();
        assertEquals("PayPal Audio Reader", text(screens.findViewById(R.id.card_reader_details), R.id.card_reader_id));
    }

    @Test
    public void theKnownReaderReconnectsFromItsFailureScreen() throws InterruptedException {
        Device rp450 = new Device(DeviceType.RP450c, CommunicationType.Bluetooth, "PayPal-4", "AA:04");
        // The reader is connected and then disconnected through its JS object on the engine
        // thread, so it is remembered as the last one yet is not active.
        PaymentDevice reader = connectIngenicoReader(rp450);
        getEngine().getExecutor().run(() -> reader.impl.executeVoidFunction("disconnect",
                RetailSDK.jsArgs().push(jsFunction((receiver, args) -> { }))));
        // Out of range, so the screen opened for the last known reader starts on its failure
        // details.
        RoamReaderUnifiedAPI.clearDevicesInRange();

        DeviceConnectionActivity screens = startedByAnApp(Constants.CONNECT_TO_LAST_KNOWN_READER);
        assertEquals("PayPal-4", text(screens.findViewById(R.id.card_reader_details), R.id.card_reader_id));
        assertNull(sdk.getDeviceManager().getActiveReader());

        RoamReaderUnifiedAPI.addDeviceInRange(rp450);
        screens.findViewById(R.id.button_primary).performClick();
        // The reconnect finishes the screen asynchronously, so the test waits instead of checking
        // at once.
        waitFor(screens::isFinishing);
        assertEquals("PayPal-4", readerName(sdk.getDeviceManager().getActiveReader()));

        // Opened again once another reader is the last one used, it shows that reader.
        RoamReaderUnifiedAPI.addDeviceInRange(new Device(DeviceType.RP450c, CommunicationType.Bluetooth, "PayPal-5", "AA:05"));
        connections.clear();
        // Connecting a second reader by name makes it the last one used.
        sdk.getDeviceManager().scanAndAutoConnectToBluetoothReader("PayPal-5", connection());
        connectedReader();
        assertEquals("PayPal-5", text(startedByAnApp(Constants.CONNECT_TO_LAST_KNOWN_READER), R.id.device_id));
    }

    @Test
    public void withNoKnownReaderTryingAgainTellsItCannotConnect() {
        List<String> results = new ArrayList<>();
        // The second argument receives the connect screen's result strings, and the first is left
        // null.
        DeviceConnectionActivity.setConnectJsInterfaces(null, results::add);
        DeviceConnectionActivity screens = startedByAnApp(Constants.CONNECT_TO_LAST_KNOWN_READER);
        // With no reader ever known, the retry cannot connect: a toast shows, the screen finishes
        // and the result "cancel" is sent.
        screens.findViewById(R.id.button_primary).performClick();
        assertEquals("Could not connect to the card reader", ShadowToast.getTextOfLatestToast());
        assertTrue(screens.isFinishing());
        assertEquals(Collections.singletonList("cancel"), results);
    }

    @Test
    public void screensAnAppStartsScanOfTheirOwn() {
        bluetoothOn(bonded("PayPal 12", "00:11:22:33:44:12"));
        // A null presenter makes the screen run its own scan without any search from the JS side.
        DeviceConnectionActivity screens = startedByAnApp(null);
        ListView list = screens.findViewById(R.id.listview_card_readers);
        assertEquals("PayPal 12", text(list.getChildAt(0), R.id.card_reader_id));
    }

    /** The reader screens the SDK has started, opened and settled. */
    private DeviceConnectionActivity screensOpened() {
        // Consumes the intent the SDK started, because Robolectric's getNextStartedActivity takes
        // each started intent from a queue once, so a second call would miss it.
        return open(nextStartedActivity());
    }

    private DeviceConnectionActivity startedByAnApp(String presenter) {
        return open(new Intent(RuntimeEnvironment.getApplication(), DeviceConnectionActivity.class)
                .putExtra(Constants.PRESENTER_TO_OPEN, presenter));
    }

    private static DeviceConnectionActivity open(Intent intent) {
        // setup drives create, start and resume, and settle then lets posted work finish before
        // the caller looks at views.
        DeviceConnectionActivity screens = Robolectric.buildActivity(DeviceConnectionActivity.class, intent).setup().get();
        settle();
        return screens;
    }

    private static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(DeviceConnectionActivity screens, int id) {
        // Looks the id up from the window's decor view rather than from a list row.
        return text(screens.getWindow().getDecorView(), id);
    }

    private static String code(SdkError error) {
        // RetailSDKException codes are strings, so the enum value is turned into its decimal text
        // to compare, as with the "6" that RetailSDKTest expects for bluetoothDisabled.
        return String.valueOf(error.getValue());
    }
}
