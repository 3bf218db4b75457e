/*
 * Theme choices with display labels, plus decoding of stored ordinals.
 */
package com.lorrorix.glasses.data.datastore

/**
 * Theme mode preference
 */
enum class ThemeMode(val displayName: String) {
    LIGHT("Light"),
    DARK("Dark"),
    SYSTEM("System Default");

    companion object {
        fun fromOrdinal(ordinal: Int): ThemeMode {
            // An out-of-range ordinal, such as 3 or -1, falls back to SYSTEM.
            return entries.getOrNull(ordinal) ?: SYSTEM
        }
    }
}
