package com.lorrorix.glasses.bluetooth.models

/**
 * All fields are read-only, so changes are made with copy() instead of in place.
 */
data class PairedDevice(
    val device: ScannedDevice,
    val isConnected: Boolean,
    val lastConnected: Long
)
