package com.lorrorix.glasses.ui.providers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.isSpecified

val LocalFontScale = compositionLocalOf { 1f }

@Composable
fun TextStyle.withFontScale(): TextStyle {
    val scale = LocalFontScale.current
    // For example, 16.sp at scale 1.5 gives 24.sp; the default scale 1 leaves sizes unchanged. An
    // unspecified size stays unspecified.
    return copy(fontSize = if (fontSize.isSpecified) fontSize * scale else fontSize)
}
