package com.lorrorix.glasses.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsSettingsScreen2 {
    /**
     * Cancel label. Like the Reset label, it needs a RowScope receiver.
     */
    val content: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }
}
