/*
 * Immutable snapshot of live speech and its translation, keeping final and partial text apart;
 * every field has a default, so calling the constructor with no arguments gives an idle, empty
 * state.
 */
package com.lorrorix.glasses.ui.screens.hybrid

import com.lorrorix.glasses.utility.stt.SpeechSource

data class LiveTranslationState(
    val isListening: Boolean = false,
    val finalText: String = "",
    val partialText: String = "",
    val translatedFinalText: String = "",
    val translatedPartialText: String = "",
    val isTranslating: Boolean = false,
    val bleTranslationView: Boolean = false,
    val errorMessage: String? = null,
    val source: SpeechSource = SpeechSource.UNKNOWN
)
