/*
 * Singleton events, each naming a target screen; being sealed lets a when over them be exhaustive.
 */
package com.lorrorix.glasses.ui.navigation

sealed interface NavigationEvent {
    data object ToHomeScreen : NavigationEvent
    data object ToScanScreen : NavigationEvent
    data object ToChatScreen : NavigationEvent
    data object ToSettingsScreen : NavigationEvent
    data object ToHistoryScreen : NavigationEvent
}
