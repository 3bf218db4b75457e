package com.lorrorix.glasses.ui.screens.hybrid

/**
 * One-off events for the live screen, collected by ShowToastCollector.
 */
sealed interface LiveTranslationEvent {
    data class ShowToast(val message: String) : LiveTranslationEvent
}
