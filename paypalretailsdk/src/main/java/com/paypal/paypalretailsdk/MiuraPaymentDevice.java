/*
 * Ties two threads together: the engine executor, which runs attach, the JS-facing methods and
 * every callback; and the link thread started by connect, which opens the reader and then keeps
 * reading it. The volatile link field is their shared signal. The reading loop runs only while
 * link still names its own thread, so clearing or replacing link stops it. Only a loop that ends
 * on its own reports forceDisconnect. nativeReader and impl are built in attach, which exposes
 * connect, send and the rest to JS.
 */
package com.paypal.paypalretailsdk;

import android.util.Base64;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

import java.io.IOException;
import java.io.InputStream;

/**
 * A Miura reader joined to its JS device. The JS device's commands are written to the reader's
 * link (a MiuraBluetoothDevice) on the engine thread; what the reader sends back reaches the JS
 * device's received, Base64-encoded. The link is opened and read on a thread of its own, and a
 * link lost while in use is reported to the JS device as forceDisconnect with socketClosed.
 */
class MiuraPaymentDevice extends PayPalRetailObject {
    private static final String LOG_TAG = "native.miura";

    private final MiuraBluetoothDevice reader;
    /**
     * The JS object that carries this instance's JSMethod-annotated methods. It is created in
     * attach and serves as the receiver of every callback call.
     */
    private V8Object nativeReader;
    // The thread that opened the link and reads it; null once the link is closed.
    private volatile Thread link;

    MiuraPaymentDevice(MiuraBluetoothDevice reader) {
        this.reader = reader;
    }

    /**
     * Builds the JS device and hands it to callback(undefined, device) on the engine thread.
     */
    void attach(V8Function callback) {
        // runNoWait queues the build on the engine thread and returns at once, so the device
        // reaches JS only through callback.
        getEngine().getExecutor().runNoWait(() -> {
            nativeReader = getEngine().createJsObject();
            NativeAnnotationProcessor.registerJavaMethods(nativeReader, this);
            V8Object deviceBuilder = getEngine().createJsObject("DeviceBuilder", RetailSDK.jsArgs());
            // The builder's arguments, in order: "miura", the reader's name, the Bluetooth
            // connection type code, nativeReader, undefined, and the reader's address.
            V8Array args = RetailSDK.jsArgs().push("miura").push(reader.getName())
                    .push(readerConnectionType.bluetooth.getValue()).push(nativeReader).pushUndefined()
                    .push(reader.getAddress());
            impl = deviceBuilder.executeObjectFunction("build", args);
            callback.call(null, RetailSDK.jsArgs().pushUndefined().push(impl));
            // The handle is released right after its one call.
            callback.release();
        });
    }

    /**
     * callback() once the link is open, or callback(unableToConnect).
     */
    @NativeAnnotationProcessor.Annotations.JSMethod("connect")
    public void connect(V8Function callback) {
        // twin gives a second handle to the same JS function that outlives this call. call
        // releases it after the single callback.
        V8Function cb = callback.twin();
        Thread thread = new Thread(() -> {
            try {
                reader.connect();
            } catch (IOException e) {
                // Clearing link here keeps isConnected false after a failed open.
                link = null;
                PayPalError error = RetailSDK.getJsSdk().getDeviceError(DeviceError.unableToConnect);
                // The IOException's message becomes the developer message. String.valueOf turns a
                // missing message into the text "null" instead of throwing.
                error.setDeveloperMessage(String.valueOf(e.getMessage()));
                call(cb, error);
                return;
            }
            // Reading begins only after a successful open, and the success callback is queued
            // before the first read.
            call(cb, null);
            read(Thread.currentThread());
        }, "miura " + reader.getAddress());
        // A daemon thread, so an open link never keeps the process alive.
        thread.setDaemon(true);
        // link is set before start, so the new thread's check link == self already holds when it
        // begins reading. A second connect replaces link, and the older loop exits after its
        // current read.
        link = thread;
        thread.start();
    }

    private void call(V8Function cb, PayPalError error) {
        getEngine().getExecutor().runNoWait(() -> {
            // An error goes to the callback as its first argument. Success passes undefined.
            cb.call(nativeReader, error == null ? RetailSDK.jsArgs().pushUndefined() : RetailSDK.jsArgs().push(error.impl));
            cb.release();
        });
    }

    private void read(Thread self) {
        // One 1024-byte buffer is reused for every read. Each chunk is Base64-encoded into a new
        // String before the next read overwrites the buffer, so a queued received call never sees
        // later bytes.
        byte[] buffer = new byte[1024];
        try {
            InputStream in = reader.getInputStream();
            // The loop stops once link no longer names this thread, either because disconnect set
            // it to null or because a later connect replaced it.
            while (link == self) {
                int count = in.read(buffer);
                // A count of -1 means the stream ended. The loop exits, and forceDisconnect
                // follows if link is unchanged.
                if (count < 0) {
                    break;
                }
                if (count == 0) {
                    // The simulated reader reads 0 bytes while it has nothing to send.
                    Thread.sleep(10);
                    continue;
                }
                // A 3-byte chunk becomes 4 Base64 characters. NO_WRAP adds no line breaks.
                String data = Base64.encodeToString(buffer, 0, count, Base64.NO_WRAP);
                getEngine().getExecutor().runNoWait(() -> impl.executeVoidFunction("received", RetailSDK.jsArgs().push(data)));
            }
        } catch (IOException | InterruptedException e) {
            RetailSDK.log(logLevel.debug, LOG_TAG, reader.getName() + " link ended: " + e);
        }
        // Example: disconnect sets link to null and closes the socket. The blocked read then
        // throws, link is no longer self, and nothing is reported. A dropped socket leaves link
        // equal to self, so link is cleared and socketClosed goes to JS.
        if (link == self) {
            link = null;
            getEngine().getExecutor().runNoWait(() -> impl.executeVoidFunction("forceDisconnect", RetailSDK.jsArgs()
                    .pushUndefined().push(RetailSDK.getJsSdk().getDeviceError(DeviceError.socketClosed).impl)));
        }
    }

    @NativeAnnotationProcessor.Annotations.JSMethod("isConnected")
    public boolean isConnected() {
        // Needs both a live link thread and a socket that still reports itself connected. Either
        // one alone gives false.
        return link != null && reader.isConnected();
    }

    @NativeAnnotationProcessor.Annotations.JSMethod("disconnect")
    public void disconnect(V8Function callback) {
        // link is cleared before the close, so the reading loop that the close wakes sees that it
        // was ended on purpose and skips forceDisconnect.
        link = null;
        try {
            reader.close();
        } catch (IOException e) {
            // A failed close is only logged as a warning, and the callback below still reports
            // success.
            RetailSDK.log(logLevel.warn, LOG_TAG, "Closing " + reader.getName() + ": " + e);
        }
        // Unlike connect's callback, this one is called directly on the calling thread instead of
        // being queued, and it is not twinned.
        callback.call(nativeReader, RetailSDK.jsArgs().pushUndefined());
    }

    /**
     * Writes the Base64 command to the reader; callback(writeFailure) if that fails.
     */
    @NativeAnnotationProcessor.Annotations.JSMethod("send")
    public void send(String commandName, String data, V8Function callback) {
        try {
            // The frame arrives as Base64 text and is decoded to raw bytes before the write, the
            // reverse of the encoding in read.
            reader.getOutputStream().write(Base64.decode(data, Base64.NO_WRAP));
        } catch (IOException e) {
            RetailSDK.log(logLevel.error, LOG_TAG, "Sending " + commandName + ": " + e);
            // The writeFailure error is passed as the callback's first argument, the same slot
            // connect uses for its error.
            callback.call(nativeReader, RetailSDK.jsArgs().push(RetailSDK.getJsSdk().getDeviceError(DeviceError.writeFailure).impl));
        }
    }
}
