package com.lorrorix.glasses.ui.screens.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsSettingsScreen3 {
    /**
     * Dialog-style title text. With no receiver, any plain slot can hold it.
     */
    val content: @Composable () -> Unit = {
        Text(text = "Reset Settings")
    }
}
