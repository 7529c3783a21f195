/*
 * Sets the contract each connection-specific searcher meets: a name that SearchManager matches
 * against configured connection types, a connection type, and two search overloads that each
 * return their running Job. A shared handler turns an uncaught failure in a search coroutine into
 * an error on the subscriber.
 */
package com.paypal.heresdk.verifone.searchers

import com.paypal.heresdk.device.providers.events.DeviceSubscriber
import com.paypal.heresdk.device.providers.model.ReaderConfiguration
import com.paypal.heresdk.verifone.VipaDevice
import com.paypal.heresdk.verifone.common.VerifoneConstants
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job

interface Searcher {

    val name: String
    val type: VipaDevice.ConnectionType

    fun search(scanEventSubscriber: DeviceSubscriber?): Job

    fun search(readerConfiguration: ReaderConfiguration, scanEventSubscriber: DeviceSubscriber?): Job
}

/**
 * Hands a failure inside a search's coroutine to the subscriber as the error that scan reports.
 */
internal fun searchErrorHandler(scanEventSubscriber: DeviceSubscriber?) = CoroutineExceptionHandler { _, error ->
    scanEventSubscriber?.error(VerifoneConstants.searchErrorData.copy(exception = error).toDeviceError())
}
