/*
 * Renders the Language settings section, a DefaultLanguageSelector fed by
 * preferences.defaultLanguage whose picks go to handleIntent as UpdateDefaultLanguage intents.
 */
package com.lorrorix.glasses.ui.screens.settings

import androidx.compose.runtime.Composable
import com.lorrorix.glasses.data.datastore.UserPreferences

/**
 * LanguageSectionItem with default language selector.
 */
class LanguageSectionItem(
    private val preferences: UserPreferences,
    private val handleIntent: (SettingsIntent) -> Unit
) {
    /**
     * The chosen language is not kept here. It reaches the screen only through handleIntent, and
     * the selector shows whatever defaultLanguage the caller passed in.
     */
    @Composable
    operator fun invoke() {
        SettingsSection(
            title = "Language",
            content = {
                DefaultLanguageSelector(
                    selectedLanguage = preferences.defaultLanguage,
                    onLanguageSelected = { language ->
                        handleIntent(SettingsIntent.UpdateDefaultLanguage(language))
                    }
                )
            }
        )
    }
}
