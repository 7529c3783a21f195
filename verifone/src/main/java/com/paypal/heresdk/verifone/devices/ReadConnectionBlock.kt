/*
 * Given a USB connection, reads via the device's helper with its response condition, the supplied
 * buffer and scope.
 */
package com.paypal.heresdk.verifone.devices

import android.hardware.usb.UsbDeviceConnection
import kotlinx.coroutines.CoroutineScope

/**
 * Reads a response from the device connection, disconnecting on error
 */
internal class ReadConnectionBlock(
    private val device: UsbVipaDevice,
    private val responseBuffer: ByteArray,
    private val scope: CoroutineScope
) : (UsbDeviceConnection) -> ByteArray {

    /**
     * An empty array is passed to disconnectOnError as the alternative result.
     */
    override fun invoke(it: UsbDeviceConnection): ByteArray = device.disconnectOnError({
        device.readHelper(it, device.readUntilResponse, responseBuffer, scope)
    }, ByteArray(0))
}
