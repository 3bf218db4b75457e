/*
 * Builds the icon slot for a toggle card, tinted onPrimary when enabled and onSurfaceVariant when
 * not.
 */
package com.lorrorix.glasses.ui.screens.hybrid

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

internal inline fun ToggleCardIcon(
    isEnabled: Boolean,
    icon: ImageVector,
) : (@Composable () -> Unit) {
    return {
        // Colors are read inside the returned lambda, so they come from the theme at composition,
        // not when ToggleCardIcon is called.
        val tint = if(isEnabled) MaterialTheme.colorScheme.onPrimary
        else MaterialTheme.colorScheme.onSurfaceVariant
        
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier
                .padding(8.dp)
                .size(20.dp),
            tint = tint
        )
    }
}
