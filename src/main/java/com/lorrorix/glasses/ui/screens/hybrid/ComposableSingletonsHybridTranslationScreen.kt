/*
 * Holds reusable composable lambdas for the hybrid translation screen: icons for settings,
 * clearing text and dismissing, and a card shown while the offline Hindi model downloads. The card
 * takes modelDownloadContent as its content, so that lambda runs inside the card's ColumnScope. As
 * top-level vals, each lambda is built once and shared by every composition that uses it.
 */
package com.lorrorix.glasses.ui.screens.hybrid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

internal val settingsIcon: @Composable (() -> Unit) = @Composable {
    Icon(
        imageVector = Icons.Default.Settings,
        contentDescription = "settings"
    )
}

internal val clearTextIcon: @Composable (() -> Unit) = @Composable {
    Icon(
        Icons.Default.Delete,
        contentDescription = "Clear text"
    )
}

internal val dismissIcon: @Composable (() -> Unit) = @Composable {
    Icon(
        Icons.Default.Close,
        contentDescription = "Dismiss",
        tint = MaterialTheme.colorScheme.onErrorContainer
    )
}

// Content shown while the offline translation model is being downloaded
internal val modelDownloadContent: @Composable (ColumnScope.() -> Unit) = @Composable {
    // This Column adds its own 24dp padding and 16dp gaps between the spinner and both texts.
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // No progress value is passed, so the spinner is indeterminate and shows no percentage.
        CircularProgressIndicator()
        Text(
            "Downloading Hindi translation model...",
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium
        )
        Text(
            text = "This only happens once and enables offline translation.",
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Center,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
        )
    }
}

internal val modelDownloadCard: @Composable (() -> Unit) = @Composable {
    // Padding after fillMaxWidth leaves a 16dp margin on each side of the full-width slot.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        shape = RoundedCornerShape(16.dp),
        content = modelDownloadContent
    )
}
