package com.lorrorix.glasses.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Composable lambdas of the settings screen, created once and shared
object ComposableSingletonsSettingsScreen {
    /**
     * Each property hands out one shared lambda instance, so every caller gets the same object.
     * The receiver decides where it can be placed: a RowScope slot, a lazy list item, or any plain
     * slot.
     */
    internal val lambda1: @Composable RowScope.() -> Unit =
        ComposableSingletonsSettingsScreen1.content

    internal val lambda2: @Composable RowScope.() -> Unit =
        ComposableSingletonsSettingsScreen2.content

    internal val lambda3: @Composable () -> Unit =
        ComposableSingletonsSettingsScreen3.content

    internal val lambda4: @Composable () -> Unit =
        ComposableSingletonsSettingsScreen4.content

    internal val lambda5: @Composable () -> Unit =
        ComposableSingletonsSettingsScreen5.content

    internal val lambda6: @Composable () -> Unit =
        ComposableSingletonsSettingsScreen6.content

    internal val lambda7: @Composable RowScope.() -> Unit =
        ComposableSingletonsSettingsScreen7.content

    internal val lambda8: @Composable LazyItemScope.() -> Unit =
        ComposableSingletonsSettingsScreen8.content

    internal val lambda9: @Composable () -> Unit =
        ComposableSingletonsSettingsScreen9.content
}
