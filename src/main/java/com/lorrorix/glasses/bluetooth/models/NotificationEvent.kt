/*
 * Settings outcomes: idle, switching in progress, a reported language code, success, failure,
 * unsupported language, or an error with an optional message.
 */
package com.lorrorix.glasses.bluetooth.models

sealed interface NotificationEvent {
    data object Idle: NotificationEvent
    data object SwitchingInProgress: NotificationEvent
    data class CurrentLanguage(val langCode: String): NotificationEvent
    data object Success: NotificationEvent
    data object SettingFailed: NotificationEvent
    data object LanguageNotSupported: NotificationEvent
    data class Error(val message: String?): NotificationEvent
}
