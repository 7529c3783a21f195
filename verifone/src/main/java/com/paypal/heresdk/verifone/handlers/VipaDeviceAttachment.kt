package com.paypal.heresdk.verifone.handlers

import com.paypal.heresdk.verifone.VipaDevice

/**
 * Listener for attaching / detaching a device
 */
interface VipaDeviceAttachment {
    /**
     * Called when a device is detached
     */
    fun deviceDetached()

    /**
     * Called when a device is attached
     */
    fun deviceAttached(currentDevice: VipaDevice)
}
