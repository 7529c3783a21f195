/*
 * Holds fixed values for Verifone reader connections: the USB permission action, a vendor ID set,
 * timeouts, Bluetooth service UUIDs and the ErrorData for each failure case.
 */
package com.paypal.heresdk.verifone.common

import com.paypal.heresdk.verifone.exceptions.ErrorData
import java.util.UUID

object VerifoneConstants {
    const val APPLICATION_NAME = "Serial"
    /**
     * Expands to "Serial.USB_PERMISSION", the action that VerifoneUsbBroadcastReceiver matches for
     * permission results.
     */
    const val ACTION_USB_PERMISSION = "$APPLICATION_NAME.USB_PERMISSION"
    internal val productVendorIDS = setOf(4554)
    const val manufacturer = "verifone"
    const val defaultUsbVipaDeviceName = "VerifoneUSB"
    const val readTimeout: Long = 500
    const val connectionReadTimeout: Long = 100
    const val IpVipaDeviceConnectionTimeOut = 10000 // 10 seconds in milliseconds
    /**
     * The standard Bluetooth Serial Port Profile UUID.
     */
    internal val BT_SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    internal val BT_SAMSUNG_UUID = UUID.fromString("45DBDB43-6F04-4070-9502-3B397B675D99")
    internal val BT_LG_UUID = UUID.fromString("995D677B-393B-0295-7040-046F43DBDB45")
    /**
     * Holds only the two vendor-named UUIDs. BT_SERIAL_UUID is not part of this set.
     */
    internal val BT_UUID = setOf(BT_SAMSUNG_UUID, BT_LG_UUID)
    /**
     * Codes run from 1 to 7. Only the socket failure gives no message here.
     */
    internal val failedSocketConnectionErrorData = ErrorData(code = "1")
    internal val searchErrorData = ErrorData("Device scan failed", "2")
    internal val usbManagerUnavailableErrorData = ErrorData("Usb Manager not available", "3")
    internal val noReadWritePointsErrorData = ErrorData("No read/write endpoints available", "4")
    internal val pairAgainErrorData = ErrorData("The device needs to be paired again", "5")
    internal val failedSocketReadErrorData = ErrorData("Failed to read from the socket", "6")
    internal val usbPermissionDeniedErrorData = ErrorData("USB permission denied", "7")
}
