/*
 * Persists three display settings as integer enum ordinals in a preferences DataStore and exposes
 * them as a flow of UserPreferences. Reads go through an IOException fallback to empty
 * preferences, then each missing key maps to its default: MEDIUM font size, SYSTEM theme and
 * ENGLISH language. Each update suspends on its own edit transaction that writes a single key.
 * clearPreferences removes every key, which makes the flow fall back to those defaults.
 */
package com.lorrorix.glasses.data.datastore

import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 * Manages user preferences using Jetpack DataStore
 */
@Singleton
class PreferencesDataStore @Inject constructor(
    private val dataStore: DataStore<Preferences>
) {

    /**
     * Values are saved as enum ordinals, so reordering or inserting enum entries changes the
     * meaning of integers already on disk.
     */
    private object PreferencesKeys {
        val FONT_SIZE = intPreferencesKey("font_size")
        val THEME_MODE = intPreferencesKey("theme_mode")
        val DEFAULT_LANGUAGE = intPreferencesKey("default_language")
    }

    /**
     * Flow of user preferences
     */
    val userPreferencesFlow: Flow<UserPreferences> = dataStore.data
        .catch { exception ->
            if (exception is IOException) {
                Log.e("PreferencesDataStore", "Error reading preferences", exception)
                // A read IOException is replaced by empty preferences, so collectors receive the
                // default UserPreferences instead of a failed flow.
                emit(emptyPreferences())
            } else {
                // Exceptions other than IOException still reach the collector.
                throw exception
            }
        }
        .map { preferences ->
            UserPreferences(
                fontSize = FontSize.fromOrdinal(
                    preferences[PreferencesKeys.FONT_SIZE] ?: FontSize.MEDIUM.ordinal
                ),
                themeMode = ThemeMode.fromOrdinal(
                    preferences[PreferencesKeys.THEME_MODE] ?: ThemeMode.SYSTEM.ordinal
                ),
                defaultLanguage = DefaultLanguage.fromOrdinal(
                    preferences[PreferencesKeys.DEFAULT_LANGUAGE] ?: DefaultLanguage.ENGLISH.ordinal
                )
            )
        }

    /**
     * Update font size preference
     */
    suspend fun updateFontSize(fontSize: FontSize) {
        // edit applies the change as one atomic transaction and suspends until the write
        // completes.
        dataStore.edit { preferences ->
            preferences[PreferencesKeys.FONT_SIZE] = fontSize.ordinal
        }
    }

    /**
     * Update theme mode preference
     */
    suspend fun updateThemeMode(themeMode: ThemeMode) {
        dataStore.edit { preferences ->
            preferences[PreferencesKeys.THEME_MODE] = themeMode.ordinal
        }
    }

    /**
     * Update default language preference
     */
    suspend fun updateDefaultLanguage(language: DefaultLanguage) {
        dataStore.edit { preferences ->
            preferences[PreferencesKeys.DEFAULT_LANGUAGE] = language.ordinal
        }
    }

    /**
     * Clear all preferences
     */
    suspend fun clearPreferences() {
        // Once cleared, every key is absent and the flow emits the default values.
        dataStore.edit { preferences ->
            preferences.clear()
        }
    }
}
