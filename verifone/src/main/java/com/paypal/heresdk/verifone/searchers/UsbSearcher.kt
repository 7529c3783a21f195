/*
 * Takes one snapshot of the USB devices attached through UsbManager, wraps each in a
 * UsbVipaDevice, and reports it through the subscriber's discovered callback. Each search call
 * launches its own coroutine on the IO dispatcher with searchErrorHandler, so a failure is passed
 * to the subscriber as an error. Cancel the returned Job to stop it. The configured overload also
 * keeps only devices whose name appears in the configured name list.
 */
package com.paypal.heresdk.verifone.searchers

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import com.paypal.heresdk.device.providers.events.DeviceSubscriber
import com.paypal.heresdk.device.providers.model.ReaderConfiguration
import com.paypal.heresdk.verifone.VipaDevice
import com.paypal.heresdk.verifone.common.VerifoneConstants
import com.paypal.heresdk.verifone.devices.UsbVipaDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class UsbSearcher(private val context: Context) : Searcher {

    companion object {
        fun init(context: Context) : Searcher {
            return UsbSearcher(context)
        }
    }

    /**
     * "usb" is the key SearchManager matches against the configuration's connection types.
     */
    override val name: String
        get() = "usb"

    override val type: VipaDevice.ConnectionType
        get() = VipaDevice.ConnectionType.USB

    @Suppress("DEPRECATION")
    private fun searchUsbDevices(): List<UsbDevice> {
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        // deviceList is keyed by device name, and only its values are used; with nothing attached,
        // no discovered call is made.
        val usbDevices = usbManager.deviceList
        return usbDevices.values.toList()
    }

    private fun buildVipaDevice(device: UsbDevice): VipaDevice {
        // productName may be null, so the default name is used instead; the system device name
        // becomes the subtitle.
        val deviceName = device.productName ?: VerifoneConstants.defaultUsbVipaDeviceName
        val subTitle = device.deviceName
        return UsbVipaDevice(context, deviceName, subTitle, device)
    }

    override fun search(scanEventSubscriber: DeviceSubscriber?) : Job {
        return CoroutineScope(Dispatchers.IO + searchErrorHandler(scanEventSubscriber)).launch {
            // With a null subscriber, devices are still built but nothing is reported.
            searchUsbDevices().map { buildVipaDevice(it) }
                .forEach {
                    scanEventSubscriber?.discovered(it)
                }
        }
    }

    override fun search(
        readerConfiguration: ReaderConfiguration,
        scanEventSubscriber: DeviceSubscriber?
    ) : Job {
        return CoroutineScope(Dispatchers.IO + searchErrorHandler(scanEventSubscriber)).launch {
            searchUsbDevices().map { buildVipaDevice(it) }
                .filter {
                    val deviceNameList = readerConfiguration.name
                    // An empty name list keeps every device; otherwise a device passes only if its
                    // name is in the list.
                    deviceNameList.isEmpty() || deviceNameList.contains(it.name)
                }
                .forEach {
                    scanEventSubscriber?.discovered(it)
                }
        }
    }

}
