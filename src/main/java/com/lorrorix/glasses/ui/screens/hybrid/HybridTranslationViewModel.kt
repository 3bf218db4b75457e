/*
 * Turns live speech recognition into on-screen text and glasses output: one IO coroutine collects
 * recognizer states from the hybrid coordinator and merges partial and final results into a single
 * LiveTranslationState. Depending on withTranslation, each result is either translated English to
 * Hindi and then sent with its translation, or sent as the original text over BLE. UI actions
 * arrive through handleIntent, which starts and stops listening, clears text, toggles flags, and
 * triggers saves and cleanup. lastPartialText and lastFinalText are shared between the main thread
 * and the collector to drop repeated results. The init block checks the model download, pushes an
 * initial display mode, then starts collecting.
 */
package com.lorrorix.glasses.ui.screens.hybrid

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorrorix.glasses.bluetooth.core.BleManager
import com.lorrorix.glasses.bluetooth.models.TranslateMode
import com.lorrorix.glasses.data.repository.ITranscriptRepository
import com.lorrorix.glasses.utility.helper.splitStableWords
import com.lorrorix.glasses.utility.stt.CloudLanguageConfig
import com.lorrorix.glasses.utility.stt.HybridSpeechToTextCoordinator
import com.lorrorix.glasses.utility.stt.UnifiedSpeechState
import com.lorrorix.glasses.utility.translation.ModelDownloadState
import com.lorrorix.glasses.utility.translation.TextTranslationManager
import com.lorrorix.glasses.utility.translation.TranslationState
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

/**
 * ViewModel for Live Translate Screen.
 * Supports:
 * - Source Language selection via ToggleLanguageModel
 * - Translation switch via ToggleWithTranslation
 */
@HiltViewModel
class HybridTranslationViewModel @Inject constructor(
    private val hybridSpeechCoordinator: HybridSpeechToTextCoordinator,
    private val textTranslationManager: TextTranslationManager,
    private val bleManager: BleManager,
    private val transcriptRepository: ITranscriptRepository,
) : ViewModel() {

    companion object {
        const val CHUNK_SIZE = 5
    }

    /**
     * Holds the transcript text, translations, listening flag, error and recognizer source; all
     * writes use update, so IO coroutines and the main thread changing different fields do not
     * overwrite each other.
     */
    private val _liveTranslationState = MutableStateFlow(LiveTranslationState())
    val liveTranslationState: StateFlow<LiveTranslationState> = _liveTranslationState.asStateFlow()

    /**
     * Download progress of the translation model, kept apart from the live state; only
     * downloadHindiModelIfRequired writes to it.
     */
    private val _translationUiState = MutableStateFlow<TranslationModelState>(TranslationModelState.Idle)
    val translationUiState: StateFlow<TranslationModelState> = _translationUiState.asStateFlow()

    /**
     * One-shot events such as toasts; there is no replay, so an event emitted while nothing
     * collects is not kept for a later collector.
     */
    private val _eventFlow = MutableSharedFlow<LiveTranslationEvent>(extraBufferCapacity = 1)
    val eventFlow: SharedFlow<LiveTranslationEvent> = _eventFlow.asSharedFlow()

    /**
     * Read by the result handlers on every result to choose the translate path or the
     * original-text path, so flipping it takes effect on the next result; languageConfig is only
     * passed to startListening, so a change applies from the next start.
     */
    var withTranslation by mutableStateOf(false)
    var languageConfig by mutableStateOf(CloudLanguageConfig.ENGLISH_US)
    /**
     * Quiet time a partial must stand before it is translated.
     */
    private val translationDebounceMs = 500L

    /**
     * Holds only the pending debounced partial; coroutines started by translateText are not
     * stored, so cancelling this job never stops them.
     */
    private var translationJob: Job? = null
    private var switchJob: Job? = null
    /**
     * Time in milliseconds of the last delta send, used to throttle non-final sends.
     */
    private var lastBleSend = 0L

    // Reset on the main thread and read by the collector on IO threads.
    @Volatile
    private var lastPartialText = ""
    @Volatile
    private var lastFinalText = ""
    /**
     * Count of stable words of the current sentence already sent; a final result sets it back to
     * 0.
     */
    private var lastSentWordCount = 0

    private val deltaWordBuffer = mutableListOf<String>()
    private var lastSentText = ""
    /**
     * Created once per view model, so every save from this instance uses the same session id.
     */
    private var currentSessionId = UUID.randomUUID().toString()

    /**
     * The mode switch here reads the default bleTranslationView and flips it, so the glasses get a
     * mode before any text is sent.
     */
    init {
        downloadHindiModelIfRequired()
        switchTranslateMode()
        observeHybridSpeechRecognition()
    }

    fun handleIntent(intent: LiveTranslateIntent) {
        when (intent) {
            LiveTranslateIntent.ToggleMicrophone -> {
                // Stopping saves the transcript and resets both dedupe fields, so after a restart
                // a result equal to the last one is not dropped.
                if (_liveTranslationState.value.isListening) {
                    hybridSpeechCoordinator.stopListening()
                    saveCurrentTranscript()
                    lastPartialText = ""
                    lastFinalText = ""
                } else {
                    // Clears any old error before starting, so a previous failure does not stay on
                    // screen during a new session.
                    _liveTranslationState.update { it.copy(errorMessage = null) }
                    hybridSpeechCoordinator.startListening(languageConfig)
                }
            }

            LiveTranslateIntent.ClearError -> {
                _liveTranslationState.update { it.copy(errorMessage = null) }
            }

            LiveTranslateIntent.ClearText -> {
                // Must run before the state is wiped: the save reads finalText from the current
                // state and returns early when it is blank.
                saveCurrentTranscript()
                _liveTranslationState.update {
                    it.copy(
                        finalText = "",
                        partialText = "",
                        translatedFinalText = "",
                        translatedPartialText = "",
                        errorMessage = null
                    )
                }
                lastPartialText = ""
                lastFinalText = ""
            }

            is LiveTranslateIntent.ToggleTranslateMode ->{
                switchTranslateMode()
            }

            LiveTranslateIntent.TestBleTranslation -> {
                testBleTranslation()
            }
            LiveTranslateIntent.ToggleLanguageModel -> {
                // The when has no else branch, so any new config value needs its own branch here.
                languageConfig = when (languageConfig) {
                    CloudLanguageConfig.ENGLISH_US -> CloudLanguageConfig.ENGLISH_IN
                    CloudLanguageConfig.ENGLISH_IN -> CloudLanguageConfig.ENGLISH_US
                }
            }
            LiveTranslateIntent.ToggleWithTranslation -> withTranslation = !withTranslation

            LiveTranslateIntent.PerformCleanUp -> {
                performCleanupOperation()
            }
        }
    }

   /**
    * Runs for the view model's lifetime; Idle and Initializing both mark not listening, while
    * Error keeps the text but records the message and the source it came from.
    */
   private fun observeHybridSpeechRecognition() {
       viewModelScope.launch(Dispatchers.IO) {
           hybridSpeechCoordinator.state.collect { state ->
               when (state) {
                   is UnifiedSpeechState.Idle -> {
                       _liveTranslationState.update {
                           it.copy(isListening = false, errorMessage = null)
                       }
                   }
                   is UnifiedSpeechState.Initializing -> {
                       _liveTranslationState.update {
                           it.copy(isListening = false, errorMessage = null)
                       }
                   }

                   is UnifiedSpeechState.Listening -> {
                       _liveTranslationState.update {
                           it.copy(isListening = true, errorMessage = null)
                       }
                   }

                   is UnifiedSpeechState.PartialResult -> {
                       handlePartialResult(state)
                   }

                   is UnifiedSpeechState.FinalResult -> {
                       handleFinalResult(state)
                   }

                   is UnifiedSpeechState.Error ->{
                       Timber.e("Speech error from ${state.source}: ${state.message}")
                       _liveTranslationState.update { it.copy(
                           isListening = false,
                           errorMessage = state.message,
                           source = state.source
                       )}

                   }
               }
           }
       }
   }

    /**
     * Example: old partial "hello wor" from source A, new "hello world" from source B; the old
     * partial is appended to finalText as is, with no separator, and the new one becomes
     * partialText.
     */
    private fun handlePartialResult(result: UnifiedSpeechState.PartialResult) {
        if (result.text == lastPartialText) return
        val newText = result.text
        val oldText = lastPartialText
        lastPartialText = newText

        // Read before the update so the comparison uses the source from the previous result.
        val sourceChanged = _liveTranslationState.value.source != result.source

        _liveTranslationState.update { state ->
            if (sourceChanged) {
                state.copy(
                    finalText = state.finalText+oldText,
                    partialText = newText,
                    source = result.source,
                    )
            } else {
                state.copy(
                    partialText = newText,
                    source = result.source
                )
            }
        }
        // Without translation every changed partial is sent in full at once, without debounce,
        // marked not final.
        if (withTranslation) {
            translateWithDebounce(result.text)
        }else{
            sendOriginalText(result.text, false)
        }

    }

    private fun handleFinalResult(result: UnifiedSpeechState.FinalResult) {
        // This runs before the duplicate check, so even a repeated or blank final stops a
        // debounced partial still waiting out its delay. A translation already launched by
        // translateText is not cancelled by this, but its result is dropped once it arrives.
        translationJob?.cancel()

        // A final equal to the last one, or blank, changes nothing after the cancel above.
        if (result.text == lastFinalText || result.text.isBlank()) return
        lastFinalText = result.text
        // Clearing this lets the next partial through even if it equals the previous partial.
        lastPartialText = ""

        val newText = result.text
        // Example: "hello world" becomes "hello world. " and "how are you?" becomes "how are you?
        // "; the trailing space separates it from the next sentence.
        val textWithSpace = if (newText.endsWith(".") || newText.endsWith("?") || newText.endsWith("!")) {
            "$newText "
        } else {
            "$newText. "
        }

        _liveTranslationState.update { state ->
            state.copy(
                finalText = state.finalText + textWithSpace,
                partialText = "",
                source = result.source,
            )
        }
        if (withTranslation) {
            translateText(result.text, isFinal = true)
        } else {
             sendOriginalText(result.text, isFinal = true)
        }

    }

    /**
     * Example: partials at 0, 200 and 400 ms each cancel the previous wait, so only the third is
     * translated, at about 900 ms.
     */
    private fun translateWithDebounce(text: String) {
        if (text.isBlank()) return
        translationJob?.cancel()
        translationJob = viewModelScope.launch(Dispatchers.IO) {
            delay(translationDebounceMs)
            translateText(text, isFinal = false)
        }
    }

    /**
     * Each call starts its own coroutine with English as source and Hindi as target, so results of
     * overlapping calls can arrive in any order.
     */
    private fun translateText(text: String, isFinal: Boolean = true) {
        if (text.isBlank()) return
        viewModelScope.launch(Dispatchers.IO) {
            textTranslationManager.translate(
                text = text,
                sourceLanguage = Language.ENGLISH,
                targetLanguage = Language.HINDI
            ).collect { state ->
                when (state) {
                    is TranslationState.Idle -> {}
                    is TranslationState.Translating -> {
                        _liveTranslationState.update { it.copy(isTranslating = true) }
                    }

                    is TranslationState.Success -> {
                        // A partial that is no longer on screen (a newer partial, a final or a
                        // clear came after it) is stale: it neither shows nor goes to the glasses.
                        if (!isFinal && _liveTranslationState.value.partialText != text) return@collect
                        if (isFinal) {
                            // The translated sentence is appended directly, without the
                            // punctuation and space that finalText gets.
                            _liveTranslationState.update { currentState ->
                                currentState.copy(
                                    translatedFinalText = currentState.translatedFinalText + state.translatedText,
                                    translatedPartialText = "",
                                    isTranslating = false
                                )
                            }
                        } else {
                            _liveTranslationState.update {
                                it.copy(translatedPartialText = state.translatedText, isTranslating = false)
                            }
                        }

                        // Source and translation go to the glasses together, only after a success
                        // that passed the stale check.
                        sendTranslatedText(text, state.translatedText, isFinal)
                    }

                    is TranslationState.Error -> {
                        // isTranslating is reset here too, so the screen does not keep showing
                        // progress after a failure.
                        _liveTranslationState.update {
                            it.copy(isTranslating = false, errorMessage = "Translation error: ${state.message}")
                        }
                    }
                }
            }
        }
    }

    //send translated text

    private fun sendTranslatedText(
        sourceText: String,
        translatedText: String,
        isFinal: Boolean,
        destination: Language = Language.HINDI
    ){

        viewModelScope.launch(Dispatchers.IO) {
            // The source language is always English; a failed send becomes a toast with the error
            // message.
            val result = bleManager.sendTranscribedText(Language.ENGLISH,sourceText,destination,translatedText,isFinal)
           result.onFailure {
               val event = LiveTranslationEvent.ShowToast(it.message ?: "Unknown error")
               _eventFlow.emit(event)
           }

        }

    }

    /**
     * Example: if bleTranslationView was true, the state becomes false at once and SHOW_BOTH is
     * sent; on failure the old value is restored and a toast is emitted.
     */
    private fun switchTranslateMode(){
        // Cancels a switch still in progress so that only one runs at a time.
        switchJob?.cancel()
        switchJob = viewModelScope.launch(Dispatchers.IO) {
            val translateMode = _liveTranslationState.value.bleTranslationView

            val mode = if (translateMode){
                TranslateMode.SHOW_BOTH
            }else TranslateMode.ONLY_TRANSLATION

            _liveTranslationState.update {
                it.copy(
                    bleTranslationView = !translateMode
                )
            }

          val result = bleManager.switchTranslateMode(mode)
          result.onSuccess {
              Timber.i("switchTranslateMode: $it")

          }.onFailure {
              _liveTranslationState.update {
                  it.copy(bleTranslationView = translateMode)
              }
              val event = LiveTranslationEvent.ShowToast(it.message ?: "Unknown error")
              _eventFlow.emit(event)
          }

        }
    }

    /**
     * Test BLE translation
     */
    private fun testBleTranslation(){
        viewModelScope.launch(Dispatchers.IO) {
            bleManager.testBleDevice()
        }
    }



    private fun downloadHindiModelIfRequired() {
        viewModelScope.launch(Dispatchers.IO) {
            val isModelDownloaded = textTranslationManager.isModelDownloaded(
                sourceLanguage = Language.ENGLISH,
                targetLanguage = Language.HINDI
            )
            // When the model is already present, translationUiState stays Idle.
            if (isModelDownloaded) return@launch

            // Each download state maps to the matching UI state one to one.
            textTranslationManager.downloadModel(
                language = Language.HINDI,
                requireWifi = false
            ).collect { state ->
                when (state) {
                    is ModelDownloadState.ModelDownloading -> {
                        _translationUiState.update {
                            TranslationModelState.ModelDownloading
                        }
                    }
                    is ModelDownloadState.Success -> {
                        _translationUiState.update {
                            TranslationModelState.Success(state.message)
                        }
                    }
                    is ModelDownloadState.Error -> {
                        _translationUiState.update {
                            TranslationModelState.Error(state.message)
                        }
                    }
                }
            }
        }
    }

    /**
     * Serializes saves so two saves of one session do not run their repository calls at the same
     * time.
     */
    private val saveLock = Mutex()

    private fun saveCurrentTranscript() {
        // The snapshot is taken on the caller's thread before launching, so a clear that follows
        // right after still saves the text from before the clear.
        val currentState = _liveTranslationState.value

        //Don't save if there is nothing to save
        if (currentState.finalText.isBlank()) return
        // NonCancellable: a save on leaving the screen must outlive the view model being cleared.
        // The lock keeps two saves of one session (leaving, then onCleared) from both inserting.
        viewModelScope.launch(Dispatchers.IO + NonCancellable) {
            // translatedText can be empty when translation was off, since only translated finals
            // fill it.
            val result = saveLock.withLock { transcriptRepository.saveTranscript(
                sessionId = currentSessionId,
                sourceLanguage = Language.ENGLISH.displayName,
                targetLanguage = Language.HINDI.displayName,
                sourceText = currentState.finalText,
                translatedText = currentState.translatedFinalText
            ) }
            result.onFailure {
                Timber.e("Failed to save transcript: ${it.message}")
            }
        }
    }

    /**
     * Sends only the stable words that were not sent yet for the current sentence.
     */
    private fun sendNewDeltaWords(transcript: String, isFinal: Boolean) {
        // The catch logs and drops any exception, such as one from splitting the words or from
        // subList, so a bad transcript never reaches the caller.
        try {
            val currentTime = System.currentTimeMillis()

            // Throttling Logic
            if (!isFinal && currentTime - lastBleSend < 300) {
                // Non-final sends within 300 ms of the last one are dropped; finals always pass
                // this check.
                return
            }

            // 1. Stabel word nikalo
            val currentWords = splitStableWords(transcript, isFinal)

            // 2. Reset check: Agar naye words purane se kam hain to ignore karo
            if (currentWords.size < lastSentWordCount) return

            // 3. Naye words (Diff) nikalo
            val newWords = currentWords.subList(lastSentWordCount, currentWords.size)
            // Example: 3 words already sent and 5 stable words now, so words 4 and 5 are sent
            // joined with a space and the count becomes 5.
            val newWordString = newWords.joinToString(" ")


            // 4. BLE mock karo
            sendToBleMock(newWordString, "lastSent=$lastSentWordCount", isFinal)

            // Update Tracker
            lastBleSend = currentTime
            lastSentWordCount = currentWords.size

            // Agar sentence final hai, to agle sentence ke liye count reset karo
            if (isFinal) {
                // When fewer words came back than were already sent, the method returned above
                // without touching the count or the timestamp.
                lastSentWordCount = 0
            }

        } catch (e: Exception) {
            Timber.e("Error sending delta words: ${e.message}")
        }
    }


    /**
     * Sends the whole transcript each time, not only the new words.
     */
    private fun sendOriginalText(transcript: String, isFinal: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Real-time/Original text bhejein (source = ENGLISH)
            bleManager.sendRealTimeText(Language.ENGLISH, transcript, isFinal)
        }
    }

    /**
     * Sends the given text as real-time English text, with the same BLE call as sendOriginalText.
     */
    private fun sendToBleMock(text: String, comparison: String, isFinal: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            bleManager.sendRealTimeText(Language.ENGLISH, text, isFinal)
        }
    }


    /**
     * Cleanup runs here too; its save keeps running after the scope is cancelled because of
     * NonCancellable.
     */
    override fun onCleared() {
        super.onCleared()
        performCleanupOperation()
    }

    /**
     * The save takes its snapshot first, before the pending jobs are cancelled and the coordinator
     * and translation manager are cleaned up.
     */
    private fun performCleanupOperation() {
       saveCurrentTranscript()
        translationJob?.cancel()
        switchJob?.cancel()
        hybridSpeechCoordinator.cleanup()
        textTranslationManager.cleanup()

        Timber.i("performCleanupOperation complete")
    }


}
