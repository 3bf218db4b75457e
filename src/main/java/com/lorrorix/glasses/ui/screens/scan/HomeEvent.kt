/*
 * Closed set of one-off navigation requests from the home screen, one per destination.
 */
package com.lorrorix.glasses.ui.screens.scan

sealed interface HomeEvent {
    data object NavigateToScanning : HomeEvent
    data object NavigateToHistory : HomeEvent
    data object NavigateToChat : HomeEvent
    data object NavigateToSettings : HomeEvent
}
