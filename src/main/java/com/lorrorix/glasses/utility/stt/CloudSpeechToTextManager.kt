/*
 * Streams microphone audio to a cloud speech recognizer and publishes progress, transcripts and
 * errors through a state flow. startStreaming checks the microphone permission and then, on a
 * background scope, builds or reuses the client, opens a two-way stream whose first request
 * carries the recognition config and starts a coroutine that reads PCM chunks and sends them as
 * later requests. The class is itself the stream's response observer: results become FinalResult
 * or PartialResult states, and completion or errors schedule a new stream with the last language
 * while the cloud source is active. The isRecording flag is shared by the read loop, the time
 * monitor and the restart jobs, and stopStreaming clears it first so that each of them winds down.
 */
package com.lorrorix.glasses.utility.stt

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import androidx.core.app.ActivityCompat
import com.google.api.gax.core.FixedCredentialsProvider
import com.google.api.gax.rpc.ClientStream
import com.google.api.gax.rpc.ResponseObserver
import com.google.api.gax.rpc.StreamController
import com.google.auth.oauth2.ServiceAccountCredentials
import com.google.cloud.speech.v1.RecognitionConfig
import com.google.cloud.speech.v1.SpeechClient
import com.google.cloud.speech.v1.SpeechSettings
import com.google.cloud.speech.v1.StreamingRecognitionConfig
import com.google.cloud.speech.v1.StreamingRecognizeRequest
import com.google.cloud.speech.v1.StreamingRecognizeResponse
import com.google.protobuf.ByteString
import com.lorrorix.glasses.R
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class CloudSpeechToTextManager @Inject constructor(
    @ApplicationContext private val context: Context
) : ResponseObserver<StreamingRecognizeResponse> {

    companion object {
        private const val TAG = "CloudSpeechToTextManager"
        /**
         * Partials must be strictly above this to be published, so a stability of 0.7 is dropped
         * and 0.71 is shown; final results skip this check.
         */
        private const val CLOUD_STABILITY_THRESHOLD = 0.7f
    }

    /**
     * Kept across streams and only rebuilt on forceReinit; clientStream and audioRecord below
     * belong to one stream and are nulled by stopCurrentStream.
     */
    private var speechClient: SpeechClient? = null
    private var clientStream: ClientStream<StreamingRecognizeRequest>? = null
    private var audioRecord: AudioRecord? = null

    /**
     * Atomic because the read loop, the monitor and the restart jobs read it on IO threads while
     * startAudioRecording and stopStreaming write it.
     */
    private val isRecording = AtomicBoolean(false)
    private var audioRecordingJob: Job? = null
    /**
     * Set once both the stream and the recorder are running; only stopStreaming sets it back to
     * false.
     */
    var isListening = false
      private set

    /**
     * Holds the pending restart from onError or onComplete so that stopStreaming can cancel it.
     */
    private var restartJob: Job? = null

    private val _state = MutableStateFlow<CloudSpeechRecognizerState>(CloudSpeechRecognizerState.Idle)
    val state: StateFlow<CloudSpeechRecognizerState> = _state.asStateFlow()

    /**
     * Remembered so that restarts after completion or errors reuse the language given to the last
     * startStreaming.
     */
    private var currentLangModel: String = "en-US"


    /**
     * These three must agree with the LINEAR16 encoding and sample rate sent in the recognition
     * config; at 16 kHz mono 16-bit the stream carries 32 000 bytes per second.
     */
    private val sampleRate = 16000
    private val channelConfig = AudioFormat.CHANNEL_IN_MONO
    private val audioFormat = AudioFormat.ENCODING_PCM_16BIT
    /**
     * In bytes; the recorder is given twice this and the read loop reads chunks of this size, so a
     * value of 1280 would mean 640 samples, or 40 ms, per request.
     */
    private val bufferSize = AudioRecord.getMinBufferSize(
        sampleRate, channelConfig, audioFormat
    )

    private var streamStartTime = 0L
    /**
     * 290 000 ms is ten seconds short of five minutes, measured from streamStartTime.
     */
    private val maxStreamingTime = 290_000L // 290 seconds
    private var monitorJob: Job? = null
    /**
     * Incremented by every startStreamingRecognition call, the first included, so a session with
     * two restarts logs 3 before stopStreaming zeroes it.
     */
    private var restartCounter = 0

    /**
     * SupervisorJob keeps one failing coroutine from cancelling its siblings; IO suits the
     * blocking reads and network calls.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())


    /**
     * With forceReinit the old client is closed first and any error closing it is only logged;
     * without it an existing client is returned as is.
     */
    private fun initializeSpeechClient(forceReinit: Boolean = false) {
        try {
            // Only reinitialize if forced or client is null
            if (forceReinit && speechClient != null) {
                Timber.i("Forcing speech client reinitialization")
                try {
                    speechClient?.close()
                } catch (e: Exception) {
                    Timber.w("Error closing old speech client", e)
                }
                speechClient = null
            }

            if (speechClient != null && !forceReinit) {
                // Client already initialized and not forcing reinit
                return
            }

            // The service account key is read from a raw resource and the stream is closed by use
            // once parsed.
            val inputStream = context.resources.openRawResource(R.raw.serenico_labs_speech_to_text)
            val credentials = inputStream.use { ServiceAccountCredentials.fromStream(it) }

            speechClient = SpeechClient.create(
                SpeechSettings.newBuilder()
                    .setCredentialsProvider(
                        FixedCredentialsProvider.create(credentials)
                    )
                    .build()
            )

            Timber.i("Speech client initialized successfully")
        } catch (e: Exception) {
            // On any failure speechClient stays null, which startStreaming checks before
            // streaming.
            Timber.e("Failed to initialize speech client", e)
            _state.value = CloudSpeechRecognizerState.Error("Initialization failed: ${e.message}")
        }
    }

    fun startStreaming(langModel: String, forceReinit: Boolean = false) {
        // isRecording is only set once a recorder has started, so this refuses a second start
        // while audio is being captured.
        if (isRecording.get()) {
            Timber.w("Already recording")
            return
        }
        Timber.w("startStreaming using lang model: $langModel")
        // Checked on the caller's thread before anything is launched, so a missing permission
        // leaves no coroutine behind.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            _state.value = CloudSpeechRecognizerState.Error("Microphone permission not granted")
            return
        }

        scope.launch {
            try {
                // Published before the client is built, so observers see progress while
                // credentials load.
                _state.value = CloudSpeechRecognizerState.Initializing
                initializeSpeechClient(forceReinit)
                // A client that could not be made has set an Error state, which stays: nothing
                // is streamed.
                if (speechClient == null) return@launch
                currentLangModel = langModel
                startStreamingRecognition(langModel)
            } catch (e: Exception) {
                Timber.e("Error starting streaming", e)
                _state.value = CloudSpeechRecognizerState.Error("Failed to start: ${e.message}")
            }
        }
    }

    private suspend fun startStreamingRecognition(langModel: String) {
        withContext(Dispatchers.IO) {
            try {
                // streamStartTime is reset with it, so the time monitor measures from this
                // stream's start.
                restartCounter++
                streamStartTime = System.currentTimeMillis()

                val recognitionConfig = RecognitionConfig.newBuilder()
                    .setEncoding(RecognitionConfig.AudioEncoding.LINEAR16)
                    .setSampleRateHertz(sampleRate)
                    .setLanguageCode(langModel)
                    .setEnableAutomaticPunctuation(true)
                    .setModel("latest_long")
                    .setUseEnhanced(true)
                    .build()

                val streamingConfig = StreamingRecognitionConfig.newBuilder()
                    .setConfig(recognitionConfig)
                    .setInterimResults(true)
                    .setSingleUtterance(false)
                    .build()

                // splitCall registers this object as the ResponseObserver, so responses for this
                // stream arrive in onResponse, onError and onComplete.
                clientStream = speechClient?.streamingRecognizeCallable()?.splitCall(this@CloudSpeechToTextManager)

                // The first request carries only the config; every later request carries only
                // audio.
                val initialRequest = StreamingRecognizeRequest.newBuilder()
                    .setStreamingConfig(streamingConfig)
                    .build()

                clientStream?.send(initialRequest)
                // audioRecord is assigned only when the recorder starts, so a null here means it
                // failed.
                startAudioRecording()
                // A recorder that failed to start has set an Error state, which stays: the stream
                // is closed and recording left off, so that a later start is not refused.
                if (audioRecord == null) {
                    isRecording.set(false)
                    stopCurrentStream()
                    return@withContext
                }

                _state.value = CloudSpeechRecognizerState.Listening
                isListening = true


                // Start monitoring for timeout
                monitorStreamTime()

            } catch (e: Exception) {
                Timber.e("Error in streaming recognition", e)
                _state.value = CloudSpeechRecognizerState.Error("Streaming error: ${e.message}")
            }
        }
    }

    /**
     * Polls once a second and ends quietly when isRecording is cleared; otherwise the loop ends at
     * the first check on or after maxStreamingTime, e.g. at 290 s after the stream started.
     */
    private fun monitorStreamTime() {
        monitorJob = scope.launch {
            do {
                if (!isRecording.get()) return@launch
                delay(1000)
            } while ((System.currentTimeMillis() - streamStartTime) < maxStreamingTime)

            // Time to restart stream
            Timber.i("Restarting stream due to time limit")
            stopCurrentStream()
            delay(100)

            if (isRecording.get()) {
                startStreamingRecognition(currentLangModel)
            }
        }
    }

    private fun startAudioRecording() {
        try {
            // VOICE_RECOGNITION input, with twice the minimum buffer to give the read loop slack.
            audioRecord = AudioRecord(
                MediaRecorder.AudioSource.VOICE_RECOGNITION,
                sampleRate,
                channelConfig,
                audioFormat,
                bufferSize * 2
            ).apply {
                try {
                    startRecording()
                } catch (e: Exception) {
                    // Never assigned, so it is released here.
                    release()
                    throw e
                }
            }

            // Set only after startRecording succeeded, so startStreaming can accept a new start
            // after a failure.
            isRecording.set(true)

            audioRecordingJob = scope.launch(Dispatchers.IO) {
                val buffer = ByteArray(bufferSize)
                while (true) {
                    // Ends the loop when stopping, or when stopCurrentStream has stopped or
                    // cleared the recorder during a restart, so the old loop never feeds the next
                    // stream.
                    if (!isRecording.get() || audioRecord?.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                        return@launch
                    }
                    // read blocks until data arrives; zero or a negative error code sends nothing
                    // and the loop reads again.
                    val bytesRead = audioRecord?.read(buffer, 0, buffer.size) ?: 0
                    if (bytesRead > 0) {
                        try {
                            val audioRequest = StreamingRecognizeRequest.newBuilder()
                                .setAudioContent(ByteString.copyFrom(buffer, 0, bytesRead))
                                .build()

                            clientStream?.send(audioRequest)
                        } catch (e: Exception) {
                            Timber.e("Error sending audio", e)
                            // A failure while still recording waits 500 ms and leaves the loop to
                            // tear the stream down; a failure after stopping just ends the job.
                            if (isRecording.get()) {
                                delay(500)
                                break
                            }
                            return@launch
                        }
                    }
                }
                // Only reached after a send failure while still recording
                stopCurrentStream()
            }

        } catch (e: SecurityException) {
            // Caught on its own because the permission can be revoked between the check in
            // startStreaming and building the recorder.
            Timber.e("Audio recording permission denied", e)
            _state.value = CloudSpeechRecognizerState.Error("Permission denied: ${e.message}")
        } catch (e: Exception) {
            Timber.e("Error starting audio recording", e)
            _state.value = CloudSpeechRecognizerState.Error("Audio error: ${e.message}")
        }
    }

    override fun onStart(controller: StreamController) {
        Timber.i("Stream started")
    }

    override fun onResponse(response: StreamingRecognizeResponse) {
        handleStreamingResponse(response)
    }

    /**
     * The Error state is published before any restart, so observers see the failure even if the
     * stream comes back.
     */
    override fun onError(t: Throwable) {
        Timber.e("Stream error", t)

        _state.value = CloudSpeechRecognizerState.Error("Stream error: ${t.message}")

        // Check if device speech is active BEFORE attempting restart
        if (HybridSpeechToTextCoordinator.activeSpeechSource == SpeechSource.DEVICE) {
            Timber.i("Cloud restart blocked (device service active)")
            return // Don't attempt restart while the device source is active
        }


        // Repeated errors replace the pending job rather than stacking several restarts.
        restartJob?.cancel()
        restartJob = scope.launch {
            delay(500)
            // Double-check conditions haven't changed during delay
            if (isRecording.get() && HybridSpeechToTextCoordinator.activeSpeechSource == SpeechSource.CLOUD) {
                stopCurrentStream()
                startStreamingRecognition(currentLangModel)
            } else {
                Timber.i("Restart cancelled - conditions changed")
            }
        }
    }

    /**
     * Also called when the service ends the stream normally; the restart here is quicker and
     * leaves the state as it was.
     */
    override fun onComplete() {
        Timber.i("Stream completed")

        // Cancel any pending restart from onError
        restartJob?.cancel()

        // Check if cloud is still the active source before normal auto-restart
        restartJob = scope.launch {
            delay(100)
            // Double-check conditions haven't changed during delay
            if (isRecording.get() && HybridSpeechToTextCoordinator.activeSpeechSource == SpeechSource.CLOUD) {
                stopCurrentStream()
                // Normal restart - no error state visible
                startStreamingRecognition(currentLangModel)
            } else {
                Timber.i("Restart cancelled - conditions changed")
            }
        }
    }

    /**
     * Each result is taken in order and only its first alternative is used; a later result
     * overwrites the state set by an earlier one in the same response, so a final "hello" followed
     * by a partial at 0.9 leaves the PartialResult as the value.
     */
    private fun handleStreamingResponse(response: StreamingRecognizeResponse) {
        if (!response.hasError()) {
            for (result in response.resultsList) {
                val stability = result.stability
                if (result.alternativesCount > 0) {
                    val transcript = result.alternativesList[0].transcript
                    val isFinal = result.isFinal

                    Timber.d("Transcript: $transcript, isFinal: $isFinal, stability: $stability")

                    if (isFinal) {
                        _state.value = CloudSpeechRecognizerState.FinalResult(transcript, true)
                    } else if (stability > CLOUD_STABILITY_THRESHOLD) {
                        _state.value = CloudSpeechRecognizerState.PartialResult(transcript, stability)
                    }
                }
            }
        } else {
            // Errors carried in a response are only logged; the state does not change.
            val error = response.error
            Timber.e("Recognition error: ${error.message}")
        }
    }

    /**
     * The recorder is stopped before the stream is half-closed, so the read loop exits instead of
     * sending into a closed stream; closeSend may then lead to onComplete.
     */
    private fun stopCurrentStream() {
        try {
            audioRecord?.stop()
            audioRecord?.release()
            audioRecord = null

            clientStream?.closeSend()
            clientStream = null

            monitorJob?.cancel()
            monitorJob = null

            Timber.i("Streaming resource clean up")
        } catch (e: Exception) {
            Timber.e("Error stopping current stream", e)
        }
    }

    /**
     * The flag is cleared and the jobs cancelled at once on the caller's thread; releasing the
     * recorder and stream and publishing Idle happen later on the scope.
     */
    fun stopStreaming() {
        isRecording.set(false)
        restartJob?.cancel()
        restartJob = null
        audioRecordingJob?.cancel()
        audioRecordingJob = null


        scope.launch {
            try {
                stopCurrentStream()
                _state.value = CloudSpeechRecognizerState.Idle
                isListening = false
                Timber.i("Streaming stopped, total restarts: $restartCounter")
                restartCounter = 0
            } catch (e: Exception) {
                Timber.e("Error stopping streaming", e)
            }
        }
    }

    /**
     * stopStreaming launches its own release, so the 500 ms delay gives it time before the client
     * is closed.
     */
    fun cleanup() {
        scope.launch {
            stopStreaming()
            delay(500)
            speechClient?.close()
            speechClient = null
            // Cancel the scope only once the client has been released
            scope.cancel()
        }
    }
}
