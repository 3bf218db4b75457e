package com.lorrorix.glasses.utility.stt

/**
 * States of the Google Cloud Speech stream. Only partials above the stability threshold are
 * published.
 */
sealed interface CloudSpeechRecognizerState {
    data object Idle : CloudSpeechRecognizerState

    // Creating the client and opening the stream
    data object Initializing : CloudSpeechRecognizerState

    data object Listening : CloudSpeechRecognizerState

    data class PartialResult(
        val text: String,
        val stability: Float,
    ) : CloudSpeechRecognizerState

    data class FinalResult(
        val text: String,
        val isFinal: Boolean,
    ) : CloudSpeechRecognizerState

    data class Error(val message: String) : CloudSpeechRecognizerState
}
