package com.paypal.heresdk.verifone.searchers

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice

import com.paypal.heresdk.verifone.common.VerifoneConstants

/**
 * Null uuids count as not Verifone, so such devices are never listed.
 */
internal val BluetoothDevice.isVerifone: Boolean
    get() = uuids?.any { VerifoneConstants.BT_UUID.contains(it.uuid) } ?: false

internal fun BluetoothAdapter.getBondedVerifoneList(): List<BluetoothDevice> {
    return bondedDevices.filter { it.isVerifone }
}
