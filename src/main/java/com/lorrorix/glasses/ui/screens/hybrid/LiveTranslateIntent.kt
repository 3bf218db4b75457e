/*
 * Closed set of stateless user actions for the live translation screen; since the interface is
 * sealed, an exhaustive when over it must handle all eight objects.
 */
package com.lorrorix.glasses.ui.screens.hybrid

sealed interface LiveTranslateIntent {
    data object ToggleTranslateMode : LiveTranslateIntent
    data object ToggleWithTranslation : LiveTranslateIntent
    data object ToggleMicrophone : LiveTranslateIntent
    data object ToggleLanguageModel : LiveTranslateIntent
    data object PerformCleanUp : LiveTranslateIntent
    data object TestBleTranslation : LiveTranslateIntent
    data object ClearText : LiveTranslateIntent
    data object ClearError : LiveTranslateIntent
}
