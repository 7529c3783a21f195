/*
 * Runs the accept loop for readers that connect to the phone's Bluetooth server socket, and emits
 * their sockets into the collecting flow. The BluetoothSearcher holds the state: its server
 * socket, and discoveredBluetoothSockets, a map keyed by remote device name that this loop
 * reassigns on each accept. Only cancelling the given scope ends the loop.
 */
package com.paypal.heresdk.verifone.searchers

import android.bluetooth.BluetoothSocket
import android.util.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

internal suspend inline fun FlowCollector<BluetoothSocket>.acceptBluetoothSockets(searcher: BluetoothSearcher, scope: CoroutineScope) {
    while (scope.isActive) {
        try {
            // The 1000 ms timeout lets the loop recheck scope.isActive; a timeout throws and is
            // only logged.
            val socket: BluetoothSocket? = searcher.bluetoothServerSocket?.accept(1000)
            // Close and drop any previous socket for this device name before adding the new one
            socket?.let { searcher.discoveredBluetoothSockets[it.remoteDevice.name]?.close() }
            // Removing and then adding the name keeps one socket per device name.
            socket?.let { searcher.discoveredBluetoothSockets = searcher.discoveredBluetoothSockets - it.remoteDevice.name + (it.remoteDevice.name to it) }
        } catch (error: Exception) {
            Log.e(BluetoothSearcher.TAG, "Failed to accept a socket: ${error.message}")
        } finally {
            // Runs after every pass, so all known sockets are emitted again, not just new ones.
            searcher.discoveredBluetoothSockets.forEach {
                emit(it.value)
            }
        }
    }
}
