/*
 * Renders the Display settings section, a FontSizeSelector fed by preferences.fontSize whose picks
 * go to handleIntent as UpdateFontSize intents.
 */
package com.lorrorix.glasses.ui.screens.settings

import androidx.compose.runtime.Composable
import com.lorrorix.glasses.data.datastore.UserPreferences

/**
 * DisplaySectionItem with font size selector.
 */
class DisplaySectionItem(
    private val preferences: UserPreferences,
    private val handleIntent: (SettingsIntent) -> Unit
) {
    /**
     * A selection only sends an intent, and the highlighted size stays preferences.fontSize until
     * the caller supplies new preferences.
     */
    @Composable
    operator fun invoke() {
        SettingsSection(
            title = "Display",
            content = {
                FontSizeSelector(
                    selectedFontSize = preferences.fontSize,
                    onFontSizeSelected = { size ->
                        handleIntent(SettingsIntent.UpdateFontSize(size))
                    }
                )
            }
        )
    }
}
