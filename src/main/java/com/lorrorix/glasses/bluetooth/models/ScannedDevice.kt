package com.lorrorix.glasses.bluetooth.models

import android.bluetooth.BluetoothDevice

/**
 * connectionState defaults to CONNECT, so every newly scanned device starts there.
 */
data class ScannedDevice(
    val name: String,
    val address: String,
    val btDevice: BluetoothDevice,
    val connectionState: ConnectionState = ConnectionState.CONNECT
)
