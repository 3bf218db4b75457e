package com.lorrorix.glasses.data.datastore

/**
 * Data class representing user preferences
 */
data class UserPreferences(
    val fontSize: FontSize = FontSize.MEDIUM,
    val themeMode: ThemeMode = ThemeMode.SYSTEM,
    val defaultLanguage: DefaultLanguage = DefaultLanguage.ENGLISH
)
