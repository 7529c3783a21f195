/*
 * Wraps a connected BluetoothSocket as a VipaDevice of type BT. connect() takes the socket's
 * streams on a main-thread coroutine and tells the connection subscriber whether that worked.
 * write and read then use those streams, and disconnect closes them and the socket. Both stream
 * fields are lateinit, so write, read and disconnect need connect's coroutine to have assigned
 * them first.
 */
package com.paypal.heresdk.verifone.devices

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import android.util.Log

import com.paypal.heresdk.verifone.VipaDevice

import java.io.InputStream
import java.io.OutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class BluetoothVipaDevice(
    private val bluetoothSocket: BluetoothSocket,
    name: String,
    address: String
) : VipaDevice(
    ConnectionType.BT,
    name,
    address
) {
    private lateinit var socketOutputStream: OutputStream
    private lateinit var socketInputStream: InputStream
    private val supJob = SupervisorJob()
    /**
     * btJob is a child of supJob and is the parent of every coroutine launched from scopeRegistry.
     */
    private val btJob = Job(supJob)
    private val scopeRegistry: CoroutineScope = CoroutineScope(Dispatchers.Main + btJob)

    override fun getModel(): String = name

    override fun disconnect() {
        // Cancels the pending send, then closes the output stream, input stream and socket in that
        // order; onDisconnected fires only after all three closes return.
        sendJob?.cancel()
        socketOutputStream.close()
        socketInputStream.close()
        bluetoothSocket.close()
        connectionEventSubscriber?.onDisconnected()
    }

    override fun isConnected(): Boolean {
        return bluetoothSocket.isConnected
    }

    override fun connect() {
        // Any running discovery on the default adapter is stopped before the socket is used.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery()
        scopeRegistry.launch {
            try {
                Log.d(TAG, "Extracting streams")

                socketInputStream = bluetoothSocket.inputStream
                socketOutputStream = bluetoothSocket.outputStream

                socketOutputStream.flush()

                connectionEventSubscriber?.onConnected();
            } catch (error: Exception) {
                // Any exception from taking or flushing the streams is reported here, attached to
                // a copy of failedSocketConnectionError.
                connectionEventSubscriber?.onConnectionError(
                    failedSocketConnectionError.copy(exception = error).toDeviceError()
                )
            }
        }

    }

    override fun write(bytes: ByteArray): Int =
        disconnectOnError({
            socketOutputStream.write(bytes)
            bytes.size
        }, 0)

    override suspend fun read(
        scope: CoroutineScope,
        responseBuffer: ByteArray
    ): ByteArray =
        readHelper(readResponse(0), socketInputStream, scope)

    override suspend fun clearReaderBuffer() = disconnectOnError({ Unit }, Unit)

    companion object {
        val TAG: String = BluetoothVipaDevice::class.java.simpleName
    }
}
