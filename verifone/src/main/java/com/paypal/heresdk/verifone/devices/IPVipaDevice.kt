package com.paypal.heresdk.verifone.devices

import com.paypal.heresdk.verifone.VipaDevice
import com.paypal.heresdk.verifone.common.VerifoneConstants
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Use this class if you need to communicate with a Verifone Vipa-based card reader over an IP connection.
 * <p>
 * Verifone devices do not have a standard IP address, so please refer to the relevant user guide to find what IP address and port to use.
 * @constructor Creates a device instance using the provided device model name, network IP address and port number
 * @param name the device model name (e.g., "VX520")
 * @param address the network IP address (e.g., "255.255.255.255")
 * @property port the network port number (e.g., "7142")
 */
class IPVipaDevice (name: String, address: String, val port: Int) :
    VipaDevice(VipaDevice.ConnectionType.IP,name,address) {
    /**
     * Does nothing for a reader on an IP connection.
     */
    override suspend fun clearReaderBuffer() {
    }

    init {
        if(!isAddressTypeValid(address)){
            throw IllegalArgumentException("$address is not a valid IPv4 address")
        }

        // Ports 0 to 65535 are accepted, the range InetSocketAddress allows, so an out-of-range
        // port fails here rather than later in connect.
        if (port < 0 || port > 65535) {
            throw IllegalArgumentException("Port $port is not valid")
        }

    }

    companion object {
        private val ipAddressRegex =
            "^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$".toRegex()

        val isAddressTypeValid: (String) -> Boolean = { address -> ipAddressRegex.matches(address) }
    }

    /**
     *  Javasocket class only used internally
     * @property socket the Java socket class used to establish the connection
     */
    private lateinit var socket: Socket
    /**
     * Reference to the socket's output stream.
     */
    private lateinit var socketOutputStream: OutputStream
    /**
     * Reference to the socket's input stream.
     */
    private lateinit var socketInputStream: InputStream


    /**
     * Writes data to the reader
     * @param bytes data to be written to the reader
     * @return successfully written bytes
     */
    override fun write(bytes: ByteArray): Int {
        // A failed write yields 0 instead of the byte count.
        return disconnectOnError( {
            socketOutputStream.write(bytes)
            bytes.size
        }, valueOnError = 0)
    }

    /**
     * Reads data from the reader
     * @param scope the coroutine scope
     * @param responseBuffer storage for extra data, this param can be empty ByteArray(0)
     * @return tlv response from the reader
     */
    override suspend fun read(scope: CoroutineScope, responseBuffer: ByteArray): ByteArray {
        return readHelper(readResponse(0), socketInputStream, scope)
    }

    /**
     * A read bounded by the socket's 1 ms timeout tells a silent reader (0) from one that hung up
     * (-1) or whose connection failed (which throws).
     */
    override fun readWhenIdle(inputStream: InputStream, buffer: ByteArray): Int =
        try { inputStream.read(buffer, 0, buffer.size) } catch (error: SocketTimeoutException) { 0 }

    /**
     * Disconnects from the reader
     */
    override fun disconnect() {
        // Needs a completed connect, since the lateinit fields throw if they were never set.
        sendJob?.cancel()
        socketOutputStream.close()
        socketInputStream.close()
        socket.close()
        connectionEventSubscriber?.onDisconnected()
    }

    /**
     * Connects to the reader
     */
    override fun connect() {
        // Returns at once. The result arrives only through connectionEventSubscriber, and the
        // socket fields stay uninitialized until it does.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // The new local value takes its host from the address property on the
                    // right-hand side.
                    val address = InetSocketAddress(address, port)
                    socket = Socket()
                    // Waits up to 10 seconds before throwing, which is then reported as a
                    // connection error.
                    socket.connect(address, VerifoneConstants.IpVipaDeviceConnectionTimeOut)
                    socket.soTimeout = 1
                    socketInputStream = socket.inputStream
                    socketOutputStream = socket.outputStream
                    // Both streams are set before this call, so the subscriber can write straight
                    // away.
                    this@IPVipaDevice.connectionEventSubscriber?.onConnected()
                } catch (error: Exception) {
                    this@IPVipaDevice.connectionEventSubscriber?.onConnectionError(
                        failedSocketConnectionError.copy(exception = error).toDeviceError()
                    )
                }
            }
        }
    }


    /**
     * Is the reader connected to the handheld device
     * @return true if socket is connected to the reader
     */
    override fun isConnected(): Boolean {
        return socket.isConnected
    }

    /**
     * @return the device model name
     */
    override fun getModel(): String {
        return name
    }
}
