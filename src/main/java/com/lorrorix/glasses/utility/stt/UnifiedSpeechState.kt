package com.lorrorix.glasses.utility.stt

/**
 * States shared by both speech sources. Results and errors carry the source that produced them.
 * stability is optional and defaults to null.
 */
sealed interface UnifiedSpeechState {
    // Initial state before anything starts
    data object Idle : UnifiedSpeechState

    // In the process of connecting or starting the microphone
    data object Initializing : UnifiedSpeechState

    // Actively listening for audio
    data object Listening : UnifiedSpeechState

    // Actively receiving transcribed text.
    data class PartialResult(
        val text: String,
        val stability: Float? = null,
        val source: SpeechSource,
    ) : UnifiedSpeechState

    // A complete transcription for a segment of speech has been received.
    data class FinalResult(
        val text: String,
        val source: SpeechSource,
    ) : UnifiedSpeechState

    // An error occurred at any stage.
    data class Error(
        val message: String,
        val source: SpeechSource,
    ) : UnifiedSpeechState
}
