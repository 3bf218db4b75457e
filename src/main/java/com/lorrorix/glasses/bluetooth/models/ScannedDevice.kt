/*
 * Wraps a scanned BluetoothDevice with its display name and address for listing, with the
 * connection state defaulting to CONNECT.
 */
package com.lorrorix.glasses.bluetooth.models

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice

data class ScannedDevice(
    val name: String,
    val address: String,
    val btDevice: BluetoothDevice,
    val connectionState: ConnectionState = ConnectionState.CONNECT
)

@SuppressLint("MissingPermission")
fun BluetoothDevice.toBluetoothDeviceApp(): ScannedDevice{
    return ScannedDevice(
        name = this.name ?: "unknown",
        address = this.address,
        btDevice = this
    )
}
