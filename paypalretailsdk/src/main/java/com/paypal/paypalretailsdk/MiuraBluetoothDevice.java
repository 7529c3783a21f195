/*
 * BluetoothMiuraDevice implements this interface over a socket. MiuraPaymentDevice opens it with
 * connect, reads its input stream on its own thread and writes to its output stream.
 */
package com.paypal.paypalretailsdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A Miura reader's Bluetooth link: the reader's protocol frames are written to its output stream
 * and its replies read from its input stream.
 */
interface MiuraBluetoothDevice {

    String getName();

    String getAddress();

    void connect() throws IOException;

    void close() throws IOException;

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    boolean isConnected();

    boolean isPairedToDevice();
}
