/*
 * Turns ErrorData into a DeviceError with toDeviceError. It passes read bytes and read errors to
 * the VipaDevice's data subscriber and disconnect errors to its connection subscriber. When that
 * subscriber is null, the call does nothing.
 */
package com.paypal.heresdk.verifone

import com.paypal.heresdk.verifone.common.VerifoneCommandData
import com.paypal.heresdk.verifone.exceptions.ErrorData

/**
 * Hands the outcome of a READ command to the device's subscribers.
 */
internal class ResponseFacade(private val device: VipaDevice) {

    fun readSuccess(data: VerifoneCommandData, buffer: ByteArray) {
        device.dataEventSubscriber?.onDataReceived(buffer)
    }

    fun readFailure(data: VerifoneCommandData, errorData: ErrorData) {
        device.dataEventSubscriber?.onDataError(errorData.toDeviceError())
    }

    fun disconnectWithError(data: VerifoneCommandData, errorData: ErrorData) {
        device.connectionEventSubscriber?.onDisConnectionError(errorData.toDeviceError())
    }
}
