/*
 * Renders the Appearance settings section, a ThemeSelector fed by preferences.themeMode whose
 * picks go to handleIntent as UpdateThemeMode intents.
 */
package com.lorrorix.glasses.ui.screens.settings

import androidx.compose.runtime.Composable
import com.lorrorix.glasses.data.datastore.UserPreferences

/**
 * AppearanceSectionItem with theme mode selector.
 */
class AppearanceSectionItem(
    private val preferences: UserPreferences,
    private val handleIntent: (SettingsIntent) -> Unit
) {
    /**
     * No theme is stored here, so the shown selection changes only when the caller passes in
     * updated preferences.
     */
    @Composable
    operator fun invoke() {
        SettingsSection(
            title = "Appearance",
            content = {
                ThemeSelector(
                    selectedTheme = preferences.themeMode,
                    onThemeSelected = { theme ->
                        handleIntent(SettingsIntent.UpdateThemeMode(theme))
                    }
                )
            }
        )
    }
}
