/*
 * Lists every action the settings screen can send as one sealed set, so a when over SettingsIntent
 * can be exhaustive without an else branch.
 */
package com.lorrorix.glasses.ui.screens.settings

import com.lorrorix.glasses.data.datastore.DefaultLanguage
import com.lorrorix.glasses.data.datastore.FontSize
import com.lorrorix.glasses.data.datastore.ThemeMode

// User actions
sealed interface SettingsIntent {
    data class UpdateThemeMode(val themeMode: ThemeMode) : SettingsIntent
    data class UpdateFontSize(val fontSize: FontSize) : SettingsIntent
    data class UpdateDefaultLanguage(val language: DefaultLanguage) : SettingsIntent
    /**
     * Carries no data, so one shared object serves every reset request.
     */
    data object ResetToDefaults : SettingsIntent
}
