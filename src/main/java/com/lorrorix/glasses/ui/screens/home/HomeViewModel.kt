/*
 * Exposes BleManager's paired device as state and turns home-screen intents into one-shot
 * navigation events. The UI passes HomeIntent values to handleIntent, which emits on eventFlow.
 * ForgetDevice is the only intent that also changes BleManager state.
 */
package com.lorrorix.glasses.ui.screens.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorrorix.glasses.bluetooth.core.BleManager
import com.lorrorix.glasses.bluetooth.models.PairedDevice
import com.lorrorix.glasses.ui.screens.scan.HomeEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val bleManager: BleManager,
) : ViewModel() {

    /**
     * Upstream collection stays alive for 5 seconds after the last subscriber leaves, and the
     * value is null until the first emission arrives.
     */
    val pairedDevice: StateFlow<PairedDevice?> = bleManager.pairedDevice
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * With no replay, an event emitted while nothing is collecting is lost. tryEmit never
     * suspends, and a second event emitted while the one buffer slot is still full is dropped.
     */
    private val _eventFlow = MutableSharedFlow<HomeEvent>(replay = 0, extraBufferCapacity = 1)
    val eventFlow: SharedFlow<HomeEvent> = _eventFlow.asSharedFlow()

    fun handleIntent(intent: HomeIntent) {
        when (intent) {
            HomeIntent.OnHistoryPress  -> _eventFlow.tryEmit(HomeEvent.NavigateToHistory)
            HomeIntent.OnChatPress     -> _eventFlow.tryEmit(HomeEvent.NavigateToChat)
            HomeIntent.OnSettingsPress -> _eventFlow.tryEmit(HomeEvent.NavigateToSettings)
            HomeIntent.ForgetDevice    -> {
                bleManager.forgetDevice()
                _eventFlow.tryEmit(HomeEvent.NavigateToScanning)
            }
        }
    }
}
