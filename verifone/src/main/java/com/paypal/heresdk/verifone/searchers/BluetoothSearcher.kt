/*
 * Reports bonded Verifone card readers reachable over Bluetooth by listening on an RFCOMM server
 * socket and turning accepted sockets into BluetoothVipaDevice objects for a DeviceSubscriber.
 * Both search overloads launch a coroutine on the IO dispatcher and go on only if the adapter is
 * on and some bonded device advertises a Verifone UUID. They then collect searchBluetoothDevices,
 * which drops nulls and repeats, keeps bonded Verifone remotes and stops after one socket per
 * bonded Verifone device. The second overload also matches the reader configuration's name.
 */
package com.paypal.heresdk.verifone.searchers

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothServerSocket
import android.bluetooth.BluetoothSocket
import android.content.Context

import com.paypal.heresdk.device.providers.events.DeviceSubscriber
import com.paypal.heresdk.device.providers.model.ReaderConfiguration
import com.paypal.heresdk.verifone.VipaDevice
import com.paypal.heresdk.verifone.common.VerifoneConstants
import com.paypal.heresdk.verifone.devices.BluetoothVipaDevice

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take

class BluetoothSearcher : Searcher {

    private val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

    /**
     * lazy runs once, on first access, and caches the result, so a socket read while the adapter
     * is off stays null even after Bluetooth is switched on.
     */
    internal val bluetoothServerSocket: BluetoothServerSocket? by lazy {
        if (bluetoothAdapter.isEnabled) {
            bluetoothAdapter.listenUsingRfcommWithServiceRecord(VerifoneConstants.APPLICATION_NAME, VerifoneConstants.BT_SERIAL_UUID)
        } else {
            null
        }
    }

    internal var discoveredBluetoothSockets: Map<String, BluetoothSocket> = mapOf()

    override val name: String get() {
        return "bluetooth"
    }

    override val type: VipaDevice.ConnectionType get() {
        return VipaDevice.ConnectionType.BT
    }

    /**
     * Creates a flow of bluetooth sockets accepted from bonded Verifone devices,
     * limited to the number of bonded Verifone devices.
     */
    @ExperimentalCoroutinesApi
    private fun searchBluetoothDevices(
        scope: CoroutineScope,
        btAdapter: BluetoothAdapter = bluetoothAdapter
    ): Flow<BluetoothSocket> {
        // Each call builds a new set, so repeats are dropped within one search only. Set.add
        // returns false for a socket already present, which makes the filter below reject it.
        val handedOn = mutableSetOf<BluetoothSocket>()
        // The chain ends after N sockets, where N is the bonded Verifone count when the flow is
        // built. For example, two bonded readers end the search after two distinct sockets pass
        // every filter.
        return flow {
            // accept waits at most 1000 ms there, so a stopped search ends within a second.
            acceptBluetoothSockets(this@BluetoothSearcher, scope)
        }
            .filterNotNull()
            // The body hands on every known socket after each pass: each open one goes on once.
            .filter { it.isConnected && handedOn.add(it) }
            .let(::VerifoneBluetoothSocketFilter)
            .filter { bluetoothSocket ->
                bluetoothSocket.remoteDevice?.bondState == BluetoothDevice.BOND_BONDED
            }
            .take(btAdapter.getBondedVerifoneList().size)
    }

    internal fun buildVipaDevices(btSocket: BluetoothSocket): VipaDevice {
        return BluetoothVipaDevice(
            btSocket,
            btSocket.remoteDevice.name,
            btSocket.remoteDevice.address
        )
    }

    @ExperimentalCoroutinesApi
    override fun search(scanEventSubscriber: DeviceSubscriber?): Job {
        // The Job comes from a new scope not tied to the caller, so cancelling the returned Job is
        // how a search is stopped.
        return CoroutineScope(Dispatchers.IO + searchErrorHandler(scanEventSubscriber)).launch {
            if (bluetoothAdapter.isEnabled) {
                val verifoneDeviceList = bluetoothAdapter.getBondedVerifoneList()
                // This check also keeps the take count in searchBluetoothDevices above zero, which
                // take requires.
                if (verifoneDeviceList.isNotEmpty()) {
                    searchBluetoothDevices(this)
                        .collect {
                            scanEventSubscriber?.discovered(buildVipaDevices(it))
                        }
                }
            }
        }
    }

    @ExperimentalCoroutinesApi
    override fun search(
        readerConfiguration: ReaderConfiguration,
        scanEventSubscriber: DeviceSubscriber?
    ): Job {
        return CoroutineScope(Dispatchers.IO + searchErrorHandler(scanEventSubscriber)).launch {
            if (bluetoothAdapter.isEnabled) {
                val verifoneDeviceList = bluetoothAdapter.getBondedVerifoneList()
                if (verifoneDeviceList.isNotEmpty()) {
                    searchBluetoothDevices(this)
                        .filter { btSocket ->
                            // filter devices
                            with(readerConfiguration.name) {
                                // An empty configured name keeps every socket. Otherwise the
                                // configured name must contain the remote device's name.
                                isEmpty() || contains(btSocket.remoteDevice.name)
                            }
                        }
                        .collect {
                            scanEventSubscriber?.discovered(buildVipaDevices(it))
                        }
                }
            }
        }
    }

    companion object {
        val TAG = BluetoothSearcher::class.simpleName

        /**
         * Function for initiating a bluetooth device searcher
         * @return instance of [BluetoothSearcher]
         */
        fun init(context: Context): Searcher {
            return BluetoothSearcher()
        }
    }
}

/**
 * True when any service UUID the device reports is in BT_UUID. A null UUID array counts as not
 * Verifone.
 */
internal val BluetoothDevice.isVerifone: Boolean
    get() = uuids?.any { VerifoneConstants.BT_UUID.contains(it.uuid) } ?: false

/**
 * Only paired devices are checked. No discovery scan is started.
 */
internal fun BluetoothAdapter.getBondedVerifoneList(): List<BluetoothDevice> {
    return bondedDevices.filter { it.isVerifone }
}
