/*
 * Draws an icon button showing NavigateUpIcon that calls navigateUp on the given NavHostController
 * when tapped.
 */
package com.lorrorix.glasses.ui.screens.settings

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.lorrorix.glasses.ui.screens.settings.ComposableSingletonsSettingsScreen.NavigateUpIcon

/**
 * NavigateUpButton for navigation back button.
 */
class NavigateUpButton(private val controller: NavHostController) {
    @Composable
    operator fun invoke() {
        // The Boolean that navigateUp returns, which reports whether it navigated, is ignored
        // here.
        IconButton(
            onClick = {
                controller.navigateUp()
            }
        ) {
            NavigateUpIcon()
        }
    }
}
