package com.lorrorix.glasses.ui.screens.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsSettingsScreen5 {
    /**
     * Screen title. With no receiver, any plain composable slot can hold it.
     */
    val content: @Composable () -> Unit = {
        Text(text = "Settings")
    }
}
