/*
 * Receives USB broadcasts for permission results, device attachment and detachment, and hands each
 * to one shared DeviceAttachmentHandler inside a new coroutine on Dispatchers.IO, so onReceive
 * returns without waiting for the handler. The receiver instance and the handler both live in the
 * companion object, so every registration of RECEIVER feeds the same handler. Permission and
 * attach broadcasts without a device extra are dropped, while a detach broadcast is passed on even
 * when its device is null.
 */
package com.paypal.heresdk.verifone.broadcasters

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import com.paypal.heresdk.verifone.common.VerifoneConstants.ACTION_USB_PERMISSION
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VerifoneUsbBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (null == intent || null == context) return
        when (intent.action) {
            ACTION_USB_PERMISSION -> {
                // The lock covers only reading the extras and launching the coroutine; the handler
                // call itself runs later on an IO thread, outside the lock.
                synchronized(this) {
                    val device = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                    val granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                    // A broadcast without an EXTRA_DEVICE extra is dropped; a denied permission is
                    // handed on as null.
                    if (device != null)
                        CoroutineScope(Dispatchers.IO).launch { deviceAttachmentHandler.permissionsGranted(device.takeIf { granted }) }
                }
            }
            UsbManager.ACTION_USB_DEVICE_DETACHED -> // notify the devices had been changed
            {
                // The handler is told which device went away, so only that reader disconnects.
                val device = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                // This branch has no null check and no lock, so a detach broadcast without a
                // device still reaches onDetach with null.
                CoroutineScope(Dispatchers.IO).launch { deviceAttachmentHandler.onDetach(device) }
            }

            UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                synchronized(this) {
                    val device = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                    if (device != null)
                        CoroutineScope(Dispatchers.IO).launch { deviceAttachmentHandler.onAttach(device) }
                }
            }
        }
    }

    companion object {
        val RECEIVER: VerifoneUsbBroadcastReceiver = VerifoneUsbBroadcastReceiver()
        val deviceAttachmentHandler = DeviceAttachmentHandler<UsbDevice>()
    }
}
