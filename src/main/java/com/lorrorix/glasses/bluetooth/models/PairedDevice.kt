/*
 * Pairs a scanned device with its connected flag and a Long connection time.
 */
package com.lorrorix.glasses.bluetooth.models

data class PairedDevice(
    val bluetoothDevice: ScannedDevice,
    val connected: Boolean,
    val connectedAt: Long
)
