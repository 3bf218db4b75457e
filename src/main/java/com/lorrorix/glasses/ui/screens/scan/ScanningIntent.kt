/*
 * Scanning-screen user actions, each mapped by ScanningViewModel.handleIntent onto one BleManager
 * call.
 */
package com.lorrorix.glasses.ui.screens.scan

import com.lorrorix.glasses.bluetooth.models.ScannedDevice

sealed interface ScanningIntent {
    data object StartScanning : ScanningIntent
    data object StopScanning : ScanningIntent
    data class ConnectWithDevice(val device: ScannedDevice) : ScanningIntent
}
