/*
 * The home screen's user actions; HomeViewModel.handleIntent turns each one into a navigation
 * event.
 */
package com.lorrorix.glasses.ui.screens.home

sealed interface HomeIntent {
    data object OnHistoryPress  : HomeIntent
    data object OnChatPress     : HomeIntent
    data object OnSettingsPress : HomeIntent
    data object ForgetDevice    : HomeIntent
}
