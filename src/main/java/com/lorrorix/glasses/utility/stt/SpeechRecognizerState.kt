/*
 * Defines five states, two of which carry recognized text: PartialSuccess holds interim text and
 * FinalSuccess holds the finished result, while Error holds a message instead.
 */
package com.lorrorix.glasses.utility.stt

/**
 * States of the on-device SpeechRecognizer, published by SpeechToTextManager.
 */
sealed interface SpeechRecognizerState {
    data object Idle : SpeechRecognizerState

    data object Listening : SpeechRecognizerState

    data class PartialSuccess(val text: String) : SpeechRecognizerState

    data class FinalSuccess(val text: String) : SpeechRecognizerState

    data class Error(val message: String) : SpeechRecognizerState
}
