/*
 * Stands in for a Bluetooth card reader without hardware. Bytes written to the output stream are
 * base64-encoded and passed to a JS message interpreter's process function, and each base64 string
 * the interpreter returns is queued. Each read from the input stream takes one queued message,
 * decodes it and copies it into the caller's buffer. connect queues one fixed first message and
 * close empties the queue.
 */
package com.paypal.paypalretailsdk;

import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Simulator implementation of MiuraBluetoothDevice; requests written to it are answered
 * by a JS message interpreter.
 */
public class SimulatedMiuraBluetoothDevice extends PayPalRetailObject implements MiuraBluetoothDevice {
    public final static String NAME = "PayPal Simulated Miura";
    public final static String ADDRESS = "sim-miura-address";

    private static final String LOG_TAG = SimulatedMiuraBluetoothDevice.class.getName();

    /**
     * Holds pending replies as base64 strings in arrival order. It is a concurrent queue because
     * executor tasks fill it while read drains it.
     */
    private ConcurrentLinkedQueue<String> responseMessages = new ConcurrentLinkedQueue<>();

    private InputStream inputStream = new InputStream() {
        @Override
        public int read() throws IOException {
            return 0;
        }

        @Override
        public int read(@NonNull byte[] b) throws IOException {
            // Returns 0, not -1, when nothing is queued, so the caller sees no data yet rather
            // than end of stream. Each call returns exactly one message, and b must be at least as
            // long as that message's decoded bytes.
            if (responseMessages.isEmpty()) {
                return 0;
            }

            // here we are returning the response to caller
            String message = responseMessages.poll();
            byte[] bytes = Base64.decode(message, Base64.NO_WRAP);
            System.arraycopy(bytes, 0, b, 0, bytes.length);
            return bytes.length;
        }
    };

    private OutputStream outputStream = new OutputStream() {
        {

            // Runs while the device is being constructed and sets the outer object's impl to the
            // interpreter, which write then calls.
            impl = PayPalRetailObject.getEngine().createJsObject("MessageInterperter", null);
        }

        @Override
        public void write(int b) throws IOException {
        }

        private void handleResponse(final Object response) {
            if (response instanceof V8Array) {
                V8Array respArr = (V8Array)response;
                for (int index = 0; index < respArr.length(); index++) {
                    responseMessages.add(respArr.getString(index));
                }
            } else {
                Log.e(LOG_TAG, "Wrong response received " + response.toString());
            }
        }

        @Override
        public void write(@NonNull byte[] bytes) throws IOException {
            final String request = Base64.encodeToString(bytes, Base64.NO_WRAP);
            final V8Array args =  getEngine().createJsArray().push(request);
            // runNoWait queues the work, so write returns before any reply is queued. A read made
            // right after a write may still find nothing.
            getEngine().getExecutor().runNoWait(() -> {
                V8Object object = impl.executeObjectFunction("process", args);
                handleResponse(object);
            });
        }
    };

    private boolean isConnected = false;


    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getAddress() {
        return ADDRESS;
    }

    @Override
    public void connect() {
        isConnected = true;

        // Queues one fixed reply so that the first read after connecting returns a message.
        responseMessages.add("AUAa5hbDAQHEEURldmljZSBwb3dlcmVkIG9ukABq");
    }

    @Override
    public void close() {
        responseMessages.clear();
        isConnected = false;
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        return outputStream;
    }

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public boolean isPairedToDevice() {
        return true;
    }
}
