/*
 * Sealed set of translation states: idle, in progress, a translated result, or an error message.
 */
package com.lorrorix.glasses.utility.translation

sealed interface TranslationState {
    data object Idle : TranslationState

    data object Translating : TranslationState

    data class Success(val translatedText: String) : TranslationState

    data class Error(val message: String) : TranslationState
}
