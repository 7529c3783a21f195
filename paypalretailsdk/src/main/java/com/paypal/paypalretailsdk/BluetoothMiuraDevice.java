/*
 * Implements the reader link over Android Bluetooth. connect opens a socket to the device at the
 * stored address, and the stream getters expose that socket. close and isConnected also work on a
 * link that was never opened. The socket field is the only mutable state and is null until the
 * first connect.
 */
package com.paypal.paypalretailsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A bonded Miura reader's link: a Bluetooth serial port (RFCOMM) socket.
 */
class BluetoothMiuraDevice implements MiuraBluetoothDevice {

    /**
     * The service record UUID that connect requests a socket for on the remote device.
     */
    static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final String name;
    private final String address;
    private BluetoothSocket socket;

    BluetoothMiuraDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void connect() throws IOException {
        // Each call looks the device up again by address and creates a new socket, replacing any
        // earlier one in the field.
        socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).createRfcommSocketToServiceRecord(SERIAL_PORT);
        // Blocks until the socket is open, or throws IOException. MiuraPaymentDevice calls this on
        // its own link thread, so the engine thread never waits here.
        socket.connect();
    }

    @Override
    public void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // connect must have run first. Before that, socket is null.
        return socket.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Override
    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    @Override
    public boolean isPairedToDevice() {
        // Reads the bond state from the adapter on every call, whether or not a socket is open.
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).getBondState() == android.bluetooth.BluetoothDevice.BOND_BONDED;
    }
}
