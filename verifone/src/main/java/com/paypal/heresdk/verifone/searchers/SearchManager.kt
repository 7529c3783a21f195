/*
 * Keeps one shared instance (through a SingletonHolder companion that takes a Context), which
 * registers the Bluetooth, USB and IP searchers by name when it is built. search picks searchers
 * from the configuration's connection type values, starts a job on each one, and returns a
 * function that cancels all of those jobs.
 */
package com.paypal.heresdk.verifone.searchers

import android.content.Context
import com.paypal.heresdk.device.providers.events.DeviceSubscriber
import com.paypal.heresdk.device.providers.model.ReaderConfiguration
import com.paypal.heresdk.verifone.common.SingletonHolder
import kotlinx.coroutines.Job

class SearchManager private constructor(context: Context) {

    companion object : SingletonHolder<SearchManager, Context>(::SearchManager)

    private val searchers = HashMap<String, Searcher>()

    /**
     * The first searcher registered under a name is kept, and a later one with the same name is
     * ignored.
     */
    private fun registerSearcher(searcher: Searcher) {
        searchers[searcher.name] ?: run {
            searchers[searcher.name] = searcher
        }
    }

    fun search(readerConfiguration: ReaderConfiguration, scanEventSubscriber: DeviceSubscriber): () -> Unit {

        val allJobs = ArrayList<Job>()

        val connectionTypes = readerConfiguration.connectionTypeValue
        // "unknown" runs every registered searcher through the overload without a configuration,
        // so no name filter applies.
        if (connectionTypes.contains("unknown")) {
            val allSearchers = searchers.values
            for (searcher in allSearchers) {
                val searchJob = searcher.search(scanEventSubscriber)
                allJobs.add(searchJob)
            }
        } else {
            connectionTypes.also { types ->
                searchers.values.forEach { searcher ->
                    if (types.contains(searcher.name)) {
                        val searchJob = searcher.search(readerConfiguration, scanEventSubscriber)
                        allJobs.add(searchJob)
                    }
                }
            }
        }

        // If no searcher matched, the list is empty and calling the returned function does
        // nothing.
        return {
            allJobs.forEach { it.cancel() }
        }
    }


    /**
     * This block runs after the searchers map at the top is initialized, because initializers and
     * init blocks run in declaration order.
     */
    init {
        registerSearcher(BluetoothSearcher.init(context))
        registerSearcher(UsbSearcher.init(context))
        registerSearcher(IPSearcher.init(context))
    }

}
