package com.paypal.heresdk.verifone.devices

import android.hardware.usb.UsbDeviceConnection

/**
 * Writes bytes to the device's write endpoint, disconnecting on error
 */
internal class WriteConnectionBlock(
    private val device: UsbVipaDevice,
    private val bytes: ByteArray
) : ((UsbDeviceConnection) -> Int) {

    override fun invoke(it: UsbDeviceConnection): Int = device.disconnectOnError({
        // Timeout 0 makes bulkTransfer wait without limit; 0 is also the value passed as the
        // fallback.
        it.bulkTransfer(device.writeEndpoint, bytes, bytes.size, 0)
    }, 0)
}
