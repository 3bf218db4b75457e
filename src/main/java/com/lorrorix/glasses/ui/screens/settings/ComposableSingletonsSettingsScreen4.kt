package com.lorrorix.glasses.ui.screens.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsSettingsScreen4 {
    /**
     * The wording promises that every setting returns to its default value.
     */
    val content: @Composable () -> Unit = {
        Text(text = "Are you sure you want to reset all settings to default values?")
    }
}
