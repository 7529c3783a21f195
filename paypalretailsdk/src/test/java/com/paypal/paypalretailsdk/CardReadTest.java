/*
 * Follows a card from a reader into a completed sale. The first test swipes a simulated card on
 * the SimulatedMiuraBluetoothDevice reader and checks the card and the sale record. The second
 * drives the simulated device at the byte level. It writes three frames built with
 * DeviceTest.frame in one write and expects three answer frames in order, then nothing. The third
 * presents chip data to a RoamReaderUnifiedAPI reader. The card-data bytes are sent as a hex
 * string, and the resulting form factor and first six digits are checked.
 */
package com.paypal.paypalretailsdk;

import static com.paypal.paypalretailsdk.PayPalRetailObject.getEngine;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnetia.roamreaderunifiedapi.RoamReaderUnifiedAPI;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.data.Device;

import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;

public class CardReadTest extends DeviceTest {

    /**
     * Data bytes written to the simulated reader inside a frame. OK is the two-byte status its
     * expected answers end with.
     */
    private static final byte[] READ_CARD = {(byte) 0xD0, 0x60, 0, 0};
    private static final byte[] OK = {(byte) 0x90, 0};

    @Test
    public void aSaleTakesTheCardTheSimulatedMiuraPresents() throws InterruptedException {
        bluetoothOn();
        new SimulationManager().simulateDevice(DeviceSimulatorType.Miura, SimulatorUseCase.MagneticCardSwipe,
                "{\"pan\":\"4111111111111111\",\"expiration\":\"2512\",\"track2\":\"4111111111111111=2512\"}");
        sdk.getDeviceManager().searchAndConnect(new ReaderConfiguration(Collections.singletonList(deviceManufacturer.miura)), connection());
        PaymentDevice reader = connectedReader();

        beginPayment();
        TransactionRecord record = saleRecord();
        // The first card the transaction's card-presented handler received.
        MagneticCard card = (MagneticCard) cards.get(0);
        assertEquals("4111111111111111=2512", card.getTrack2());
        assertEquals(FormFactor.MagneticCardSwipe, card.getFormFactor());
        // The card's reader is the same JS object as the connected reader.
        assertTrue(getEngine().getExecutor().run(() -> card.getReader().impl.strictEquals(reader.impl)));
        // The last four digits come from the PAN 4111111111111111 in the simulated swipe.
        assertEquals("1111", record.getCard().getLastFourDigits());
        assertEquals(InvoicePaymentMethod.card, record.getPaymentMethod());
    }

    @Test
    public void theSimulatedMiuraAnswersFramesWrittenToIt() throws Exception {
        sdk.simulateDevice(DeviceSimulatorType.Miura, SimulatorUseCase.Contactless, "{\"pan\":\"5500000000000004\"}");
        SimulatedMiuraBluetoothDevice miura = getEngine().getExecutor().run(SimulatedMiuraBluetoothDevice::new);
        miura.connect();
        InputStream in = miura.getInputStream();
        byte[] buffer = new byte[256];
        // The freshly connected simulated reader has 30 bytes waiting before anything is written.
        assertEquals(30, in.read(buffer));

        OutputStream out = miura.getOutputStream();
        byte[] badLrc = frame(0, READ_CARD);
        // Flipping the lowest bit of the final byte makes this frame's LRC no longer match its
        // other bytes.
        badLrc[badLrc.length - 1] ^= 1;
        getEngine().getExecutor().run(() -> {
            try {
                // The frames go in one write: the one with the broken LRC, one with other data,
                // then READ_CARD.
                out.write(concat(badLrc, frame(0, new byte[]{0x10, 0x20, 0, 0}), frame(0, READ_CARD)));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        settle();
        // Each read returns one whole answer frame, so the answers can be compared one by one.
        assertArrayEquals(frame(0, new byte[]{0x6D, 0}), read(in, buffer));
        assertArrayEquals(frame(0, OK), read(in, buffer));
        // The expected card answer is template E1 holding tag 9F39 with one byte and tag 5A with
        // the PAN as ASCII text.
        byte[] card = tlv(0xE1, concat(tlv(0x9F39, new byte[]{0x07}), tlv(0x5A, ascii("5500000000000004"))));
        // This answer carries PCB 0x40 and ends with the OK status after the card template.
        assertArrayEquals(frame(0x40, concat(card, OK)), read(in, buffer));
        // Once the three answers are read, nothing is left, so read returns 0.
        assertEquals(0, in.read(buffer));
    }

    private static byte[] read(InputStream in, byte[] buffer) throws java.io.IOException {
        // Trims the shared buffer to the byte count this read returned.
        return Arrays.copyOf(buffer, in.read(buffer));
    }

    @Test
    public void anIngenicoReaderReadsTheCardInsertedIntoIt() throws InterruptedException {
        Device rp450 = new Device(DeviceType.RP450c, CommunicationType.Bluetooth, "PayPal-5", "AA:05");
        connectIngenicoReader(rp450);

        beginPayment();
        StringBuilder hex = new StringBuilder();
        for (byte b : cardData(0x05, "4000056655665556", "2612")) {
            // Two uppercase hex digits per byte, e.g. 0xE1 becomes "E1", the text form presentCard
            // takes.
            hex.append(String.format("%02X", b));
        }
        RoamReaderUnifiedAPI.presentCard(rp450, hex.toString());
        settle();
        // With entry mode 0x05 in the card data, the presented card reports FormFactor.Chip.
        assertEquals(FormFactor.Chip, cards.get(0).getFormFactor());
        assertEquals("400005", saleRecord().getCard().getFirstSixDigits());
    }
}
