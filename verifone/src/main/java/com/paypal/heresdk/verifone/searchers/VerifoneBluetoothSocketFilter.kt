/*
 * Wraps a flow of Bluetooth sockets and re-emits, in source order, only those whose remote device
 * is a Verifone one. The source is collected again each time this flow is collected.
 */
package com.paypal.heresdk.verifone.searchers

import android.bluetooth.BluetoothSocket

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

internal class VerifoneBluetoothSocketFilter(
    private val sourceFlow: Flow<BluetoothSocket>
) : Flow<BluetoothSocket> {
    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<BluetoothSocket>) {
        this.sourceFlow.collect {
            if (it.remoteDevice.isVerifone) {
                collector.emit(it)
            }
        }
    }
}
