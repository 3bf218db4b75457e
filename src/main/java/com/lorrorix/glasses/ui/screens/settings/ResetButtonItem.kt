/*
 * Draws a full-width outlined reset button with a 16 dp gap above it. It resets nothing itself and
 * only calls showResetDialog on click.
 */
package com.lorrorix.glasses.ui.screens.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lorrorix.glasses.ui.screens.settings.ComposableSingletonsSettingsScreen.ResetButtonLabel

/**
 * ResetButtonItem with reset to defaults button.
 */
class ResetButtonItem(
    private val showResetDialog: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // The spacer and the button are emitted as siblings, so the gap separates the button from
        // whatever the caller's layout places before it.
        Spacer(modifier = Modifier.height(16.dp))

        OutlinedButton(
            onClick = showResetDialog,
            modifier = Modifier.fillMaxWidth(),
        ) {
            ResetButtonLabel()
        }
    }
}
