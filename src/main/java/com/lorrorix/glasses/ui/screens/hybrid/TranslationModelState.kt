package com.lorrorix.glasses.ui.screens.hybrid

/**
 * State of the Hindi translation model download shown on the live screen; it stays Idle when the
 * model is already there.
 */
sealed interface TranslationModelState {
    data object Idle : TranslationModelState

    data object ModelDownloading : TranslationModelState

    data class Success(val message: String) : TranslationModelState

    data class Error(val message: String) : TranslationModelState
}
