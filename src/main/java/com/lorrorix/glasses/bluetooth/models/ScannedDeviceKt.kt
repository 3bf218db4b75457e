package com.lorrorix.glasses.bluetooth.models

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice

@SuppressLint("MissingPermission")
fun BluetoothDevice.toBluetoothDeviceApp(): ScannedDevice{
    // BluetoothDevice.name can be null, so "unknown" stands in for it.
    return ScannedDevice(
        name = this.name ?: "unknown",
        address = this.address,
        btDevice = this
    )
}
