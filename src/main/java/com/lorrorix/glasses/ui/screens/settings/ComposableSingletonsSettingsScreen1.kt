package com.lorrorix.glasses.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsSettingsScreen1 {
    /**
     * RowScope receiver: this can only be invoked inside a row-scoped content slot.
     */
    val content: @Composable RowScope.() -> Unit = {
        Text(text = "Reset")
    }
}
