/*
 * Builds a network Verifone reader straight from a reader configuration, with no real discovery.
 * The configured search launches a coroutine on the default dispatcher that gives the subscriber
 * one IPVipaDevice on port 5015.
 */
package com.paypal.heresdk.verifone.searchers

import android.content.Context

import com.paypal.heresdk.device.providers.events.DeviceSubscriber
import com.paypal.heresdk.device.providers.model.ReaderConfiguration
import com.paypal.heresdk.verifone.VipaDevice
import com.paypal.heresdk.verifone.devices.IPVipaDevice

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The private constructor leaves init as the only way to get an instance.
 */
internal class IPSearcher private constructor() : Searcher {

    companion object {
        fun init(context: Context): Searcher {
            return IPSearcher()
        }
    }

    override val type: VipaDevice.ConnectionType
        get() = VipaDevice.ConnectionType.IP

    /**
     * Nothing runs here. The new Job stays active until the caller completes or cancels it.
     */
    override fun search(scanEventSubscriber: DeviceSubscriber?): CompletableJob = Job()

    override val name: String
        get() = "network"

    override fun search(readerConfiguration: ReaderConfiguration, scanEventSubscriber: DeviceSubscriber?): Job {
        return CoroutineScope(Dispatchers.Default + searchErrorHandler(scanEventSubscriber)).launch {
            // Only element 0 of name and address is used; an empty value throws inside the
            // launched coroutine, whose handler reports it to the subscriber.
            scanEventSubscriber?.discovered(IPVipaDevice(readerConfiguration.name[0],  readerConfiguration.address[0], 5015))
        }
    }
}
