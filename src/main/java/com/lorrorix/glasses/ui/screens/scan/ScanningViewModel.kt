/*
 * Exposes BleManager's connection state, scan results and paired device as StateFlows for the
 * scanning screen, and forwards user intents to the manager. All three flows share one policy:
 * upstream runs while collected, plus a five-second grace period.
 */
package com.lorrorix.glasses.ui.screens.scan

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorrorix.glasses.bluetooth.core.BleManager
import com.lorrorix.glasses.bluetooth.models.BleState
import com.lorrorix.glasses.bluetooth.models.PairedDevice
import com.lorrorix.glasses.bluetooth.models.ScannedDevice
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class ScanningViewModel @Inject constructor(
    private val bleManager: BleManager
) : ViewModel() {

    /**
     * Collection pauses 5 s after the last subscriber leaves, so a quick resubscribe such as
     * rotation keeps it running. Idle shows until the first value.
     */
    val state: StateFlow<BleState> = bleManager.bleState
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = BleState.Idle
        )

    val devices: StateFlow<List<ScannedDevice>> = bleManager.scannedDevices
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyList()
        )

    val pairedDevice: StateFlow<PairedDevice?> = bleManager.pairedDevice
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = null
        )

    fun handleIntent(intent: ScanningIntent) {
        // Exhaustive over the sealed interface, so adding a ScanningIntent breaks compilation
        // until it is handled here.
        when (intent) {
            is ScanningIntent.StartScanning -> bleManager.startScan()
            is ScanningIntent.StopScanning -> bleManager.stopScan()
            is ScanningIntent.ConnectWithDevice -> bleManager.connect(intent.device)
        }
    }
}
