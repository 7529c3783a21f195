package com.paypal.heresdk.verifone.devices

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import com.paypal.heresdk.verifone.VipaDevice
import com.paypal.heresdk.verifone.broadcasters.VerifoneUsbBroadcastReceiver
import com.paypal.heresdk.verifone.common.VerifoneConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * USB Implementation of [VipaDevice]
 *
 * Device initiates with [connect] interface
 *
 * @param context of the local application
 * @param name of the device
 * @param usbDevice object of UsbDevice class
 *
 */
internal class UsbVipaDevice(
    private val context: Context,
    name: String,
    address: String,
    private var usbDevice: UsbDevice
) :
    VipaDevice(ConnectionType.USB, name, address) {

    private val usbManager: UsbManager? by lazy { context.getSystemService(Context.USB_SERVICE) as UsbManager }

    /**
     * Returns name of the device
     */
    override fun getModel(): String = name
    /**
     * Method that commands the device to connect
     *
     * Registers receiver of detach broadcast and requests permission for
     * USB access if permission is not granted
     */
    override fun connect() {
        // Without a UsbManager no device can be opened, so the error is reported and connecting
        // stops.
        if (usbManager == null) {
            connectionEventSubscriber?.onConnectionError(
                VerifoneConstants.usbManagerUnavailableErrorData.copy(exception = IllegalStateException()).toDeviceError()
            )
            return
        }
        // openDevice needs granted permission, so the check must come first.
        if (hasPermission()) {
            usbConnection = usbManager!!.openDevice(usbDevice)
            val usbConnectionPoints = defineInterface()
            if (usbConnectionPoints == null) {
                usbConnection.close()
                connectionEventSubscriber?.onConnectionError(
                    VerifoneConstants.noReadWritePointsErrorData.copy(exception = IllegalStateException()).toDeviceError()
                )
                return
            }
            // The endpoints are assigned before onConnected so the subscriber can read and write
            // as soon as it is notified.
            usbInterface = usbConnectionPoints.first
            readEndpoint = usbConnectionPoints.second
            writeEndpoint = usbConnectionPoints.third
            onConnected()
        } else {
            // This path opens no connection and sets no endpoints, so isConnected stays false.
            requestUSBPermission()
        }
    }

    private var usbInterface: UsbInterface? = null

    /**
     * usbInterface is set only after matching endpoints were found, and cleared on disconnect.
     */
    override fun isConnected(): Boolean = usbInterface != null

    internal lateinit var writeEndpoint: UsbEndpoint
    private lateinit var readEndpoint: UsbEndpoint
    private lateinit var usbConnection: UsbDeviceConnection
    // Keep reading while nothing has been received yet
    val readUntilResponse: (Int) -> Boolean = { it <= 0 }
    // Keep reading while data is still coming in
    val readUntilNoResponse: (Int) -> Boolean = { it > 0 }

    /**
     * Method that commands the device to disconnect
     *
     * Closes the connection to the device and notifies the subscriber.
     */
    override fun disconnect() {
        watcher?.cancel()
        sendJob?.cancel()
        usbConnection.close()
        usbInterface = null
        connectionEventSubscriber.onDisconnected()
    }

    /**
     * Triggers onConnected on subscriber and starts listening for device detachment
     */
    private fun onConnected() {
        connectionEventSubscriber.onConnected()
        registerBroadcaster()
    }

    private var watcher: Job? = null

    /**
     * Listens for device attachment changes and disconnects once the device is detached
     */
    private fun registerBroadcaster() {
        // Started undispatched, so it listens before connect returns; disconnect cancels it.
        watcher = CoroutineScope(Dispatchers.Default).launch(start = CoroutineStart.UNDISPATCHED) {
            // Only this reader's own detachment disconnects it.
            VerifoneUsbBroadcastReceiver.deviceAttachmentHandler.deviceDetachment().first { it == usbDevice }
            disconnect()
        }
    }

    /**
     * Performs read on usb interface and returns response
     */
    internal fun readHelper(
        connection: UsbDeviceConnection?,
        shouldContinue: (Int) -> Boolean,
        responseBuffer: ByteArray,
        scope: CoroutineScope
    ): ByteArray {
        var read: Int
        // Each pass overwrites the same buffer from index 0, so only the last transfer's bytes are
        // returned. The loop also stops once the scope is cancelled.
        do {
            // Each transfer waits at most 100 ms. A null connection counts as 0 bytes, so with
            // readUntilResponse the loop ends only on cancellation.
            read = connection?.bulkTransfer(
                readEndpoint,
                responseBuffer,
                responseBuffer.size,
                100
            ) ?: 0
        } while (shouldContinue(read) && scope.isActive)
        // A negative count is a failed or timed-out transfer, so it yields an empty array. For
        // example, 37 gives the first 37 bytes of the buffer and -1 gives none.
        return responseBuffer.copyOfRange(0, if (read < 0) 0 else read)
    }

    /**
     * Activates usb interface and triggers an action on it
     *
     * @param deviceAction lambda
     *
     * @return result of [deviceAction]
     */
    internal fun <T> activateUsbInterface(deviceAction: (UsbDeviceConnection) -> T): T {
        // Passing true forces the claim by detaching any kernel driver bound to the interface. The
        // interface is released once the action returns.
        usbConnection.claimInterface(usbInterface, true)
        val response = deviceAction(usbConnection)
        usbConnection.releaseInterface(usbInterface)
        return response
    }

    /**
     * Reads response from usb port
     *
     * @param responseBuffer buffer the response is read into
     *
     * @return ByteArray response
     */
    override suspend fun read(
        scope: CoroutineScope,
        responseBuffer: ByteArray,
    ): ByteArray = activateUsbInterface { readHelper(it, readUntilResponse, responseBuffer, scope) }

    /**
     * Drains pending input: reading repeats while data keeps arriving and the bytes are discarded.
     */
    override suspend fun clearReaderBuffer() {
        coroutineScope {
            activateUsbInterface {
                disconnectOnError({
                    readHelper(
                        it,
                        readUntilNoResponse,
                        ByteArray(4096),
                        this
                    )
                }, Unit)
            }
        }
    }

    /**
     * Write data to usb port
     *
     * @param bytes ByteArray
     *
     * @return Int code of result
     */
    override fun write(bytes: ByteArray): Int =
        activateUsbInterface { it.bulkTransfer(writeEndpoint, bytes, bytes.size, 100) }

    /**
     * Requests a permission from external system for USB port access
     */
    private fun requestUSBPermission() {
        val intent = PendingIntent.getBroadcast(context, 0, Intent(VerifoneConstants.ACTION_USB_PERMISSION).setPackage(context.packageName), PendingIntent.FLAG_MUTABLE)
        usbManager?.requestPermission(usbDevice, intent)
    }

    /**
     * Checks if permission to USB port is granted
     */
    private fun hasPermission(): Boolean = usbManager?.hasPermission(usbDevice) ?: false

    /**
     * Returns a triple value: according usbInterface with read write points based on device interface
     */
    private fun defineInterface(): Triple<UsbInterface, UsbEndpoint, UsbEndpoint>? {
        // Uses the first CDC data interface with subclass 0 that has both a bulk IN and a bulk OUT
        // endpoint. Returns null when none qualifies.
        return (0 until usbDevice.interfaceCount)
            .map { usbDevice.getInterface(it) }
            .filter { it.interfaceClass == UsbConstants.USB_CLASS_CDC_DATA && it.interfaceSubclass == 0x00 }
            .mapNotNull { findEndpoints(it) }
            .firstOrNull()
    }

    /**
     * Returns triple value: according usbInterface with read write points based on endpoint type and direction
     */
    private fun findEndpoints(usbInterface: UsbInterface): Triple<UsbInterface, UsbEndpoint, UsbEndpoint>? {
        val endPoints = (0 until usbInterface.endpointCount)
            .map(usbInterface::getEndpoint)
            .filter { it.type == UsbConstants.USB_ENDPOINT_XFER_BULK }

        // IN is device-to-host, so it is used for reading; OUT carries writes.
        val readPoint = endPoints.firstOrNull { it.direction == UsbConstants.USB_DIR_IN }
        val writePoint = endPoints.firstOrNull { it.direction == UsbConstants.USB_DIR_OUT }
        return if (readPoint != null && writePoint != null) Triple(
            usbInterface,
            readPoint,
            writePoint
        ) else null
    }
}
