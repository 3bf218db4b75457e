package com.lorrorix.glasses.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.lorrorix.glasses.R

internal object ComposableSingletonsSettingsScreen7 {
    /**
     * The icon's description is null because the text beside it already names the action. The 8dp
     * spacer only acts as a horizontal gap because RowScope lays out the icon, spacer and text in
     * one row.
     */
    val content: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = ImageVector.vectorResource(id = R.drawable.restart_alt),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = "Reset to Defaults")
    }
}
