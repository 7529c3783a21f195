package com.paypal.heresdk.verifone.exceptions

import com.paypal.heresdk.device.providers.model.DeviceError

/**
 * Helper class for handling errors
 */
data class ErrorData(
    val message: String = "Default Message",
    val code: String = "Default Code",
    val exception: Throwable = Throwable()
) {
    /**
     * Return a DeviceError Object
     */
    fun toDeviceError(): DeviceError {
        // All three fields pass through unchanged, so unset defaults reach DeviceError too.
        return DeviceError(message, code, exception)
    }
}
