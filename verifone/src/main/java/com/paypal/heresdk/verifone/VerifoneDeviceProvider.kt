/*
 * Exposes Verifone card readers to the device layer through one shared instance, whose first
 * creation builds a SearchManager and registers a USB broadcast receiver. scan hands the reader
 * configuration and subscriber to the SearchManager and keeps the returned stop callback, so
 * stopScan ends that search; exceptions thrown while starting a search go to the subscriber as
 * device errors instead. Receiver registration runs in a main-thread coroutine, after which USB
 * devices that already have permission are reported to the subscriber.
 */
package com.paypal.heresdk.verifone

import android.content.Context
import android.content.IntentFilter
import android.hardware.usb.UsbManager

import com.paypal.heresdk.device.providers.DeviceProvider
import com.paypal.heresdk.device.providers.model.ReaderConfiguration
import com.paypal.heresdk.verifone.broadcasters.VerifoneUsbBroadcastReceiver
import com.paypal.heresdk.verifone.common.VerifoneConstants
import com.paypal.heresdk.verifone.devices.UsbVipaDevice
import com.paypal.heresdk.verifone.exceptions.ErrorData
import com.paypal.heresdk.verifone.searchers.SearchManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class VerifoneDeviceProvider private constructor() : DeviceProvider() {

    /**
     * Starts as a no-op, so stopScan before any scan does nothing; each scan replaces it, so only
     * the latest search can be stopped.
     */
    private var stopSearch: (() -> Unit) = {}
    private lateinit var searchManager: SearchManager

    private val supJob = SupervisorJob()
    private val btJob = Job(supJob)

    /**
     * The launch in registerUSBReceiver returns at once, so the constructor does not wait for
     * registration, which then runs on the main thread.
     */
    private val scopeRegistry = CoroutineScope(Dispatchers.Main + btJob)

    private constructor(context: Context) : this() {
        searchManager = SearchManager.getInstance(context)
        registerUSBReceiver(context)
    }

    companion object {
        private val TAG = VerifoneDeviceProvider::class.java.simpleName
        private var instance: VerifoneDeviceProvider? = null

        fun getInstance(context: Context): VerifoneDeviceProvider {
            // Only the first caller's context is used; contexts passed on later calls are ignored.
            if (instance == null) {
                instance = VerifoneDeviceProvider(context)
            }

            return instance!!
        }
    }

    override fun scan(readerConfiguration: ReaderConfiguration) {
        try {
            stopSearch = searchManager.search(
                readerConfiguration,
                scanEventSubscriber
            )
        } catch (error: Exception) {
            // With no subscriber set, the error is dropped; otherwise searchErrorData is sent with
            // the thrown exception attached.
            scanEventSubscriber?.error(
                VerifoneConstants.searchErrorData.copy(
                    exception = error
                ).toDeviceError()
            )
        }
    }

    override fun stopScan() {
        stopSearch()
    }

    override fun getIdentifier(): String  = "verifone"

    private fun registerUSBReceiver(context: Context) {
        scopeRegistry.launch {
            // The one receiver object is registered for three filters: permission results, detach
            // and attach, none open to broadcasts from other apps.
            context.registerReceiver(
                VerifoneUsbBroadcastReceiver.RECEIVER,
                IntentFilter(VerifoneConstants.ACTION_USB_PERMISSION), Context.RECEIVER_NOT_EXPORTED
            )
            context.registerReceiver(
                VerifoneUsbBroadcastReceiver.RECEIVER,
                IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED), Context.RECEIVER_NOT_EXPORTED
            )
            context.registerReceiver(
                VerifoneUsbBroadcastReceiver.RECEIVER,
                IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED), Context.RECEIVER_NOT_EXPORTED
            )

            // Devices that were granted permission before this receiver existed are announced as
            // consented, with "VerifoneUSB" standing in when productName is null; a null is a
            // denied permission.
            for (usbDevice in VerifoneUsbBroadcastReceiver.deviceAttachmentHandler.devicePermissionsGranted()) {
                usbDevice ?: run {
                    scanEventSubscriber?.error(VerifoneConstants.usbPermissionDeniedErrorData.toDeviceError())
                    // Skips the consented report for this entry and moves to the next device.
                    continue
                }
                scanEventSubscriber?.consented(
                    UsbVipaDevice(
                        context = context,
                        name = usbDevice.productName ?: VerifoneConstants.defaultUsbVipaDeviceName,
                        address = usbDevice.deviceName,
                        usbDevice = usbDevice
                    )
                )
            }
        }
    }

    /**
     * A single unregisterReceiver call removes the receiver from all three filters it was
     * registered for.
     */
    fun unRegistryReceivers(context: Context) {
        context.unregisterReceiver(
            VerifoneUsbBroadcastReceiver.RECEIVER
        )
    }
}
