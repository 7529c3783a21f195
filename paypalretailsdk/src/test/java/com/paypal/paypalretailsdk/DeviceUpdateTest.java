/*
 * Checks how a connected reader's pending firmware update behaves over its life, and how battery
 * readings mark a level as critical. The update tests feed the update its firmware location by
 * writing into its impl on the engine's executor. Each result, from either the completion callback
 * or the reconnect observer, goes into one list in the order it arrives, so each test's assertions
 * fix both the values and their order. The provider-reader test also records each service URL and
 * answers every service request with the same firmware location.
 */
package com.paypal.paypalretailsdk;

import static com.paypal.paypalretailsdk.PayPalRetailObject.getEngine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.data.Device;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DeviceUpdateTest extends DeviceTest {

    @Test
    public void aReaderInstallsAValidFirmwareFileOnce() throws Exception {
        // The update is taken from the reader only after the reader is connected, and every later
        // step works on that one update object.
        PaymentDevice reader = connectIngenicoReader(new Device(DeviceType.RP450c, CommunicationType.Bluetooth, "PayPal-9", "AA:09"));
        DeviceUpdate update = reader.getPendingUpdate();
        // This one list collects what the reconnect observer gets and what the completion callback
        // gets. An error shows here as its code and a success as the upgraded flag.
        List<Object> results = new ArrayList<>();
        update.addReconnectReaderObserver(results::add);
        DeviceUpdate.CompletedCallback completed = (error, upgraded) -> results.add(error == null ? upgraded : error.getCode());

        update.begin(completed);
        // createTempFile makes a real, empty file. Adding ".missing" to its path gives a path that
        // the call here never creates.
        File firmware = File.createTempFile("firmware", ".uns");
        // The location is written through the engine's executor, like the other impl writes in
        // this file. Here it names a file that does not exist, before the offer is made.
        getEngine().getExecutor().run(() -> update.impl.add("fwFileLocation", firmware.getPath() + ".missing"));
        update.offer("tag", completed);
        // Only now does the location point at the file that exists, and then eligibility is
        // checked again.
        getEngine().getExecutor().run(() -> update.impl.add("fwFileLocation", firmware.getPath()));
        update.validateUpdateEligibility();
        assertTrue(update.getIsRequired());
        update.begin(completed);
        settle();

        // This is the whole sequence from the begin, offer and begin calls, with the observer's
        // entries mixed in by arrival order. One missing or extra entry fails the test.
        assertEquals(Arrays.asList(false, false, 0, true), results);
        assertTrue(update.getWasInstalled());
        assertFalse(update.getIsRequired());
        assertFalse(update.getUpdateInProgress());

        // An update of the reader once it is disconnected fails with the reader's error.
        reader.disconnect(error -> { });
        // Clears wasInstalled, which the install above set to true, so the next begin starts from
        // the not-installed state and reaches the disconnected reader.
        getEngine().getExecutor().run(() -> update.impl.add("wasInstalled", false));
        update.begin(completed);
        settle();
        // Only the error's code is added, because the callback maps a non-null error to getCode().
        // The update is also no longer in progress after the failure.
        assertEquals(Arrays.asList(false, false, 0, true, "CardReaderNotConnected"), results);
        assertFalse(update.getUpdateInProgress());
    }

    @Test
    public void firmwareComesFromTheServiceAndAProviderReaderFailsToInstallIt() throws Exception {
        List<String> urls = new ArrayList<>();
        // Records every URL the SDK requests and answers each request with the same firmware
        // location body. The passed flag is true, as in the other tests here that supply a
        // response.
        sdk.setNetworkInterceptor(request -> {
            urls.add(request.getUrl());
            NetworkResponse response = new NetworkResponse();
            response.setBody("{\"fwFileLocation\":\"/firmware/R1.uns\"}");
            request.continueWithResponse(null, true, response);
        });
        DeviceUpdate update = connectProviderReader(new ProviderReader()).getPendingUpdate();
        assertTrue(update.getIsRequired());
        List<Object> results = new ArrayList<>();
        update.begin((error, upgraded) -> results.add(error == null ? upgraded : error.getCode()));

        // The path ends in R1 and then "Reader 1" with its space percent-encoded as %20. So the
        // reader's identifiers go into the firmware URL.
        assertTrue(urls.get(0).endsWith("/R1/Reader%201/firmware"));
        // This is asserted straight after begin with no wait, so the failure reaches the callback
        // before begin returns. getCode() is a string, so the numeric value is turned into a
        // string to compare.
        assertEquals(Collections.singletonList(String.valueOf(DeviceError.swUpdateFailed.getValue())), results);
        assertFalse(update.getUpdateInProgress());
    }

    @Test
    public void aDrainedBatteryIsCriticalUnlessCharging() {
        // Both readings use level 3 and differ only in status. So the charging status alone
        // switches the two critical flags off.
        BatteryInfo drained = new BatteryInfo(3, new Date(), batteryStatus.drained);
        BatteryInfo charging = new BatteryInfo(3, new Date(), batteryStatus.charging);
        assertEquals(Arrays.asList(false, true, true), Arrays.asList(drained.getIsCharging(), drained.getIsLevelCritical(), drained.getIsLevelUpdateCritical()));
        assertEquals(Arrays.asList(true, false, false), Arrays.asList(charging.getIsCharging(), charging.getIsLevelCritical(), charging.getIsLevelUpdateCritical()));
    }
}
