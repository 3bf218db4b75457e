/*
 * Exposes a NavHostController to composables inside the composition.
 */
package com.lorrorix.glasses.ui.providers

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.navigation.NavHostController

val LocalNavigationProvider = staticCompositionLocalOf<NavHostController> {
    // Reading it with no value provided above throws IllegalStateException.
    error("navController not initialized yet")
}
