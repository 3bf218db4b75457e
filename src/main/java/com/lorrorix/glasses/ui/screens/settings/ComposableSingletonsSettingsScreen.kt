/*
 * Holds fixed pieces of settings-screen UI as composable lambdas stored in vals of one object, so
 * each lambda is created once and reused instead of rebuilt on every recomposition. None takes
 * parameters or reads state, and all text is hard-coded, so a caller only decides where each slot
 * goes. The receiver type decides where each fits: RowScope ones go into row-shaped content slots,
 * the LazyItemScope one into a lazy list item, and plain ones into any composable slot.
 */
package com.lorrorix.glasses.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lorrorix.glasses.R

// Composable lambdas of the settings screen, created once and shared
object ComposableSingletonsSettingsScreen {
    /**
     * Needs a RowScope receiver, so it can only be passed where row-scoped content is expected.
     */
    internal val ResetConfirmLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Reset")
    }

    internal val ResetCancelLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    internal val ResetDialogTitle: @Composable () -> Unit = {
        Text(text = "Reset Settings")
    }

    internal val ResetDialogText: @Composable () -> Unit = {
        Text(text = "Are you sure you want to reset all settings to default values?")
    }

    internal val SettingsTitle: @Composable () -> Unit = {
        Text(text = "Settings")
    }

    /**
     * The auto-mirrored arrow flips direction in right-to-left layouts, and Back is the text
     * accessibility services announce.
     */
    internal val NavigateUpIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
        )
    }

    /**
     * A null description marks the icon as decorative, leaving the Text to label it; the 8 dp
     * spacer keeps icon and text apart within the row.
     */
    internal val ResetButtonLabel: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = ImageVector.vectorResource(id = R.drawable.restart_alt),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = "Reset to Defaults")
    }

    /**
     * fillMaxWidth lets TextAlign.Center center across the whole item width; alpha 0.6 versus 0.4
     * draws the version line fainter than the app name.
     */
    internal val AppInfoFooter: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = "AR Glasses Translation App",
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Center,
        )
        Text(
            text = "Version 1.0.0",
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Center,
        )
    }

    /**
     * Has no content description, so any selected meaning must come from the element it sits in.
     */
    internal val SelectedCheckIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Check,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
    }
}
