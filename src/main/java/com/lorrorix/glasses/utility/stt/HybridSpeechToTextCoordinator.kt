package com.lorrorix.glasses.utility.stt

import com.lorrorix.glasses.utility.network.NetworkConnectivityMonitor
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import timber.log.Timber

/**
 * Coordinates between Cloud Speech API and Device SpeechRecognizer
 * with automatic switching based on network connectivity
 */
class HybridSpeechToTextCoordinator @Inject constructor(
    private val cloudSpeechManager: CloudSpeechToTextManager,
    private val deviceSpeechManager: SpeechToTextManager,
    private val networkMonitor: NetworkConnectivityMonitor,
) {

    /**
     * SupervisorJob keeps one failed collector or switch from cancelling the other jobs in the
     * same scope.
     */
    private val backgroundScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Written by the public start and stop calls and read by collectors on IO threads.
     */
    @Volatile
    private var isListening = false

    private val _state = MutableStateFlow<UnifiedSpeechState>(UnifiedSpeechState.Idle)
    val state: StateFlow<UnifiedSpeechState> = _state.asStateFlow()

    // Keep track of parameters
    private var currentLangModel = "en-US"

    companion object {
        private const val TAG = "HybridSpeechCoordinator"

        // Use @Volatile to ensure this value is immediately visible across threads.
        @Volatile
        var activeSpeechSource: SpeechSource = SpeechSource.UNKNOWN
            private set
    }

    init {
        // Monitor network changes and switch between cloud and local
        observeNetworkChanges()

        // Cloud
        observeCloudSpeechState()

        // Device/local
        observeDeviceSpeechState()
    }

    private fun observeNetworkChanges() {
        backgroundScope.launch {
            // debounce(500) acts only on a status held for 500 ms. Going offline and back online
            // within 300 ms causes no switch.
            networkMonitor.isConnected()
                .debounce(500) // Avoid rapid switching
                .collect { isOnline ->
                    Timber.i("Network status changed: isOnline=$isOnline")

                    // Switches happen only while listening. When idle, the next startListening
                    // picks the source from the current connectivity.
                    if (isListening) {
                        if (isOnline && activeSpeechSource == SpeechSource.DEVICE) {
                            Timber.i("Network available - switching to Cloud API")
                            switchToCloud()
                        } else if (!isOnline && activeSpeechSource == SpeechSource.CLOUD) {
                            Timber.i("Network lost - switching to Device API")
                            switchToDevice()
                        }
                    }
                }
        }
    }

    private fun observeCloudSpeechState() {
        cloudSpeechManager.state
            .onEach { cloudState ->
                if (activeSpeechSource == SpeechSource.CLOUD) {
                    // Only the active source's states are forwarded. Once the source changes, late
                    // events from the other manager are dropped.
                    _state.value = when (cloudState) {
                        CloudSpeechRecognizerState.Idle -> UnifiedSpeechState.Idle
                        CloudSpeechRecognizerState.Initializing -> UnifiedSpeechState.Initializing
                        CloudSpeechRecognizerState.Listening -> UnifiedSpeechState.Listening
                        is CloudSpeechRecognizerState.PartialResult -> UnifiedSpeechState.PartialResult(
                            cloudState.text,
                            cloudState.stability,
                            SpeechSource.CLOUD
                        )

                        is CloudSpeechRecognizerState.FinalResult -> UnifiedSpeechState.FinalResult(
                            cloudState.text,
                            SpeechSource.CLOUD
                        )

                        is CloudSpeechRecognizerState.Error -> {
                            // Check if this is a network error
                            if (!networkMonitor.isConnected().first() && isListening) {
                                // The cloud Error is still published after the switch begins,
                                // because the switch runs later on mainScope.
                                Timber.w("Cloud error while offline - switching to device")
                                switchToDevice()
                            }
                            UnifiedSpeechState.Error(cloudState.message, SpeechSource.CLOUD)
                        }
                    }
                }
            }
            .launchIn(backgroundScope)
    }

    private fun observeDeviceSpeechState() {
        deviceSpeechManager.speechToTextState
            .onEach { deviceState ->
                if (activeSpeechSource == SpeechSource.DEVICE) {
                    _state.value = when (deviceState) {
                        is SpeechRecognizerState.Idle -> UnifiedSpeechState.Idle
                        is SpeechRecognizerState.Listening -> UnifiedSpeechState.Listening
                        is SpeechRecognizerState.PartialSuccess -> UnifiedSpeechState.PartialResult(
                            deviceState.text,
                            null, // Device API doesn't provide stability
                            SpeechSource.DEVICE
                        )

                        is SpeechRecognizerState.FinalSuccess -> UnifiedSpeechState.FinalResult(
                            deviceState.text,
                            SpeechSource.DEVICE
                        )

                        is SpeechRecognizerState.Error -> UnifiedSpeechState.Error(
                            deviceState.message,
                            SpeechSource.DEVICE
                        )
                    }
                }
            }
            .launchIn(backgroundScope)
    }

    /**
     * Start listening with automatic source selection based on network
     */
    fun startListening(languageConfig: CloudLanguageConfig) {
        // A repeated start is ignored until stopListening clears the flag, or until the active
        // source has failed with an Error, which leaves nothing listening.
        if (isListening && _state.value !is UnifiedSpeechState.Error) {
            Timber.w("Already listening")
            return
        }

        isListening = true
        currentLangModel = languageConfig.model
        Timber.v("startListening")

        // The source is chosen asynchronously. state stays as it was until the chosen manager
        // emits.
        mainScope.launch {

            // Decide which API to use based on network connectivity
            val isOnline = networkMonitor.isConnected().first()

            if (isOnline) {
                startCloudService(languageConfig.model)
            } else {
                startDeviceService()
            }
        }
    }

    /**
     * Stop listening
     */
    fun stopListening() {
        // A start still checking connectivity or a switch still in its delay is cancelled, and
        // both managers are stopped whatever the active source.
        isListening = false
        mainScope.coroutineContext.cancelChildren()
        Timber.v("stopListening")

        cloudSpeechManager.stopStreaming()
        deviceSpeechManager.stopListening()

        // With UNKNOWN, neither observer forwards states, so only Idle is published after this.
        activeSpeechSource = SpeechSource.UNKNOWN
        _state.value = UnifiedSpeechState.Idle
    }

    /**
     * Switch to Cloud Speech API
     */
    internal fun switchToCloud() {
        mainScope.launch {
            Timber.i("Switching to Cloud Speech API")
            // The source is set before the old manager stops, so its closing states are filtered
            // out. The 500 ms delay then separates stop from start.
            activeSpeechSource = SpeechSource.CLOUD

            // Stop device speech
            deviceSpeechManager.stopListening()

            // Small delay to ensure clean transition
            delay(500)

            // Start Cloud Speech
            startCloudService(currentLangModel, true)
        }
    }

    /**
     * Switch to Device Speech API
     */
    internal fun switchToDevice() {
        mainScope.launch {
            Timber.i("Switching to Device Speech API")
            activeSpeechSource = SpeechSource.DEVICE

            // Stop cloud speech
            cloudSpeechManager.stopStreaming()

            // Small delay to ensure clean transition
            delay(500)

            // Start Device Speech
            startDeviceService(true)
        }
    }

    private fun startCloudService(langModel: String, force: Boolean = false) {
        Timber.v("startCloudService")
        activeSpeechSource = SpeechSource.CLOUD
        // Remembered so switchToCloud restarts with the model last asked for.
        currentLangModel = langModel
        cloudSpeechManager.startStreaming(langModel, force)
    }

    private fun startDeviceService(force: Boolean = false) {
        activeSpeechSource = SpeechSource.DEVICE
        deviceSpeechManager.startListening(force)
    }

    /**
     * Cleanup resources
     */
    fun cleanup() {
        // Stop before cancelling the scopes. The instance cannot be restarted afterwards, because
        // both scopes are dead.
        stopListening()
        cloudSpeechManager.cleanup()
        deviceSpeechManager.destroy()
        mainScope.cancel()
        backgroundScope.cancel()
    }
}
