/*
 * Wraps content in MaterialTheme with the default Material 3 dark or light color scheme, chosen by
 * isDarkTheme, and sets no custom colors or typography.
 */
package com.lorrorix.glasses.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

@Composable
fun ARGlassesTheme(
    isDarkTheme: Boolean,
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        colorScheme = if (isDarkTheme) darkColorScheme() else lightColorScheme(),
        content = content,
    )
}
