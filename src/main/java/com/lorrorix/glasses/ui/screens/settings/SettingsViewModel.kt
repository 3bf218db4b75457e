/*
 * Holds the settings screen's state and turns its intents into preference writes and BLE commands.
 * Preferences come from the data store as a StateFlow. User messages go out on a one-shot
 * SharedFlow, fed both by notification events collected from the BLE manager and by notification
 * toggling. On creation it waits for the screen to collect messages, then enables notifications
 * and asks the glasses for their language. Notifications are disabled again when the model is
 * cleared.
 */
package com.lorrorix.glasses.ui.screens.settings

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorrorix.glasses.bluetooth.core.BleManager
import com.lorrorix.glasses.bluetooth.models.NotificationEvent
import com.lorrorix.glasses.data.datastore.DefaultLanguage
import com.lorrorix.glasses.data.datastore.FontSize
import com.lorrorix.glasses.data.datastore.PreferencesDataStore
import com.lorrorix.glasses.data.datastore.ThemeMode
import com.lorrorix.glasses.data.datastore.UserPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val preferencesDataStore: PreferencesDataStore,
    private val bleManager: BleManager
) : ViewModel() {

    /**
     * Shows a default UserPreferences until the store emits, and keeps the upstream alive for five
     * seconds after the last collector leaves.
     */
    val userPreferences: StateFlow<UserPreferences> = preferencesDataStore.userPreferencesFlow
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = UserPreferences()
        )

    /**
     * There is no replay, so a message emitted while nobody collects is dropped; the one-slot
     * buffer lets emit return without waiting for a slow collector.
     */
    private val _errorMessage = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val errorMessage: SharedFlow<String> = _errorMessage.asSharedFlow()

    fun handleIntent(intent: SettingsIntent) {
        // This is exhaustive over SettingsIntent, so adding an intent type needs a branch here.
        when (intent) {
            is SettingsIntent.UpdateFontSize -> updateFontSize(intent.fontSize)
            is SettingsIntent.UpdateThemeMode -> updateThemeMode(intent.themeMode)
            is SettingsIntent.UpdateDefaultLanguage -> updateDefaultLanguage(intent.language)
            SettingsIntent.ResetToDefaults -> resetToDefaults()
        }
    }

    private fun updateFontSize(fontSize: FontSize) {
        viewModelScope.launch(Dispatchers.IO) {
            preferencesDataStore.updateFontSize(fontSize)
        }

    }

    private fun updateThemeMode(themeMode: ThemeMode) {
        viewModelScope.launch(Dispatchers.IO) {
            preferencesDataStore.updateThemeMode(themeMode)
        }
    }

    /**
     * The preference is saved before the BLE change is sent. A BLE failure is only logged, so the
     * stored language stays changed even if the glasses were not updated.
     */
    private fun updateDefaultLanguage(language: DefaultLanguage) {
        viewModelScope.launch(Dispatchers.IO) {
            preferencesDataStore.updateDefaultLanguage(language)
            val result = bleManager.changeBleSettings(language)
            result.onSuccess { Log.i("SettingsViewModel","BLE settings updated") }
            result.onFailure { err ->
                Log.e("SettingsViewModel","BLE settings error: ${err.message}")
            }
        }
    }

    private fun resetToDefaults() {
        viewModelScope.launch(Dispatchers.IO) {
            // Clearing finishes before updateDefaultLanguage launches its own coroutine, so the
            // ENGLISH write lands after the clear and is also pushed to the glasses.
            preferencesDataStore.clearPreferences()
            updateDefaultLanguage(DefaultLanguage.ENGLISH)
        }
    }

    /**
     * The call's return value is ignored; a CurrentLanguage event reaching processEvent is what
     * writes the language to preferences.
     */
    private fun getCurrentLanguage(){
        viewModelScope.launch(Dispatchers.IO){
            bleManager.getCurrentLanguage()
        }
    }


    // Dispatch Ble notification event to the appropriate handler
    private suspend fun processEvent(event:NotificationEvent){
        // Status events such as Success and SwitchingInProgress also go out on the error message
        // flow, so the screen shows them as messages.
        when(event){
            NotificationEvent.Idle -> {}
            is NotificationEvent.Error -> {
                _errorMessage.emit("${event.message ?: "unknown error"}")
            }
            NotificationEvent.LanguageNotSupported -> _errorMessage.emit("language not supported")
            NotificationEvent.SettingFailed -> _errorMessage.emit("failed to updated settings")
            NotificationEvent.Success -> _errorMessage.emit("language updated !")
            NotificationEvent.SwitchingInProgress -> _errorMessage.emit("updating language...")
            is NotificationEvent.CurrentLanguage -> {
                // The language code from the glasses becomes the stored default, overwriting the
                // user's earlier choice.
                val language = DefaultLanguage.fromLangCode(event.langCode)
                Log.i("SettingsViewModel","Current language: $language")
                preferencesDataStore.updateDefaultLanguage(language)
            }
        }
    }

    // Observe the Ble notification event
    init {
        // This collector is launched before the second coroutine enables notifications.
        viewModelScope.launch(Dispatchers.IO) {
            bleManager.notificationEvent.collect {
                event ->
                processEvent(event)
            }
        }
        viewModelScope.launch(Dispatchers.IO){
            // A message emitted before the screen collects is lost: wait for it, so that a failure
            // here shows.
            _errorMessage.subscriptionCount.first { it > 0 }
            toggleNotification(true)
            // Waits one second after enabling notifications before the language query is sent.
            delay(1000)
            getCurrentLanguage()
        }

    }

    override fun onCleared() {
        super.onCleared()
        // NonCancellable replaces viewModelScope's job as parent, so this coroutine still runs
        // although the scope is being cancelled.
        viewModelScope.launch(Dispatchers.IO + NonCancellable){
            toggleNotification(false)
        }
    }

    private suspend fun toggleNotification(enable:Boolean){
        val action = if (enable) "enable" else "disable"
        // A successful result can still carry false. Both that case and a thrown failure become
        // user messages.
        val result = bleManager.handleNotificationState(enable)

        result.onSuccess {
            if (!it) {
                _errorMessage.emit("Failed to $action notifications")
            }
        }
        result.onFailure { err ->
            _errorMessage.emit(err.message ?: "Error: $action Notification")
        }
    }



}
