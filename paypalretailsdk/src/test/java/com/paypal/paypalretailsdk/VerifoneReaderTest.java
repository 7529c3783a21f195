/*
 * Checks that a Verifone reader set up by name and network address is found and connected, and
 * that a payment on it sends one request frame and takes the card from the reply. A loopback
 * server socket plays the reader. A background task accepts one connection, reads one frame and
 * answers it while the test thread drives the SDK, which then checks the captured frame within
 * five seconds.
 */
package com.paypal.paypalretailsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.paypal.heresdk.verifone.VerifoneDeviceProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * A Verifone reader on the network, played by a server socket on this machine at the port the
 * Verifone provider uses.
 */
public class VerifoneReaderTest extends DeviceTest {

    @Test
    public void aNetworkReaderIsFoundConnectedAndReadsACard() throws Exception {
        DeviceProviders.register(VerifoneDeviceProvider.Companion.getInstance(RuntimeEnvironment.getApplication()));
        try (ServerSocket server = new ServerSocket()) {
            server.setReuseAddress(true);
            // setReuseAddress must be set before bind to apply; it lets the fixed port be bound
            // again while an earlier run's socket is still closing.
            server.bind(new InetSocketAddress("127.0.0.1", 5015));
            byte[] card = cardData(0x07, "4111111111111111", "2512");
            // Started before the search, this task blocks in accept until the SDK connects, then
            // hands back the frame the SDK sent.
            CompletableFuture<byte[]> request = CompletableFuture.supplyAsync(() -> answer(server, frame(0, concat(card, new byte[]{(byte) 0x90, 0}))));

            ReaderConfiguration config = new ReaderConfiguration(Collections.singletonList(deviceManufacturer.verifone));
            config.setName(Collections.singletonList("VX520"));
            config.setAddress(Collections.singletonList("127.0.0.1"));
            config.setConnectionType(Collections.singletonList(readerConnectionType.network));
            sdk.getDeviceManager().searchAndConnect(config, connection());
            assertEquals("VX520", readerName(connectedReader()));

            beginPayment();
            // Fails with a TimeoutException if no frame has been answered within five seconds.
            assertArrayEquals(frame(0, new byte[]{(byte) 0xD0, 0x60, 0, 0}), request.get(5, TimeUnit.SECONDS));
            assertEquals("1111", saleRecord().getCard().getLastFourDigits());
            assertEquals(FormFactor.EmvCertifiedContactless, cards.get(0).getFormFactor());
        }
    }

    /** Takes a connection and the frame it sends, answers it with reply and stays open. */
    private static byte[] answer(ServerSocket server, byte[] reply) {
        try {
            Socket socket = server.accept();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] request = new byte[3];
            in.readFully(request);
            // The third header byte counts the bytes between the header and one final byte. A 4
            // there grows the array to 8 bytes, and 5 more are read.
            request = Arrays.copyOf(request, 3 + request[2] + 1);
            in.readFully(request, 3, request.length - 3);
            socket.getOutputStream().write(reply);
            return request;
        } catch (IOException e) {
            // Unchecked, since a Supplier cannot throw IOException; request.get then throws it
            // wrapped in an ExecutionException.
            throw new IllegalStateException(e);
        }
    }
}
