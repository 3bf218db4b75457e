/*
 * Keeps the home screen's settings icon and forget-device row content as fixed composable lambdas
 * in a singleton object, so each lambda is created once and not on every recomposition.
 */
package com.lorrorix.glasses.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsHomeScreen {
    internal val SettingsIcon: @Composable () -> Unit =
        { Icon(
            imageVector = Icons.Outlined.Settings,
            contentDescription = "settings",
        ) }
    /**
     * The RowScope receiver means this can only be called from a Row-scoped slot, where it lays
     * out the delete icon before the label.
     */
    internal val ForgetDeviceContent: @Composable RowScope.() -> Unit =
        { Icon(
            imageVector = Icons.Filled.Delete,
            contentDescription = "forget",
        )
            Text("Forget Device") }
}
