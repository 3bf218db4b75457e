/*
 * Shows each app screen through one navigation graph keyed by NavRoute objects, and turns
 * NavigationEvent values into back-stack moves on the same controller. The caller picks the start
 * route.
 */
package com.lorrorix.glasses.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.lorrorix.glasses.ui.screens.history.TranscriptHistoryScreen
import com.lorrorix.glasses.ui.screens.home.HomeScreen
import com.lorrorix.glasses.ui.screens.hybrid.HybridTranslationScreen
import com.lorrorix.glasses.ui.screens.scan.ScanningScreen
import com.lorrorix.glasses.ui.screens.settings.SettingsScreen

@Composable
fun CentralNavigation(
	navController: NavHostController,
	startRoute: NavRoute,
) { NavHost(navController = navController, startDestination = startRoute) {
	// Each route type maps to one screen composable, and no route fields are passed to the screen.
	composable<NavRoute.Scanning> { ScanningScreen() }
	composable<NavRoute.Home> { HomeScreen() }
	composable<NavRoute.LiveTranslation> { HybridTranslationScreen() }
	composable<NavRoute.TranscriptHistory> { TranscriptHistoryScreen() }
	composable<NavRoute.Settings> { SettingsScreen() }
}}

fun NavHostController.handleNavigation(event: NavigationEvent) =
	when (event) {
		// Popping Home inclusively takes it off the stack, so back from Scanning does not lead to
		// Home; the Home case does the reverse.
		NavigationEvent.ToScanScreen -> navigate(NavRoute.Scanning) {
			popUpTo(route = NavRoute.Home) { inclusive = true }
		}

		NavigationEvent.ToHomeScreen -> navigate(NavRoute.Home) {
			popUpTo(route = NavRoute.Scanning) { inclusive = true }
		}

		// These push onto the stack, so back returns to the screen beneath.
		NavigationEvent.ToChatScreen -> navigate(NavRoute.LiveTranslation)
		NavigationEvent.ToHistoryScreen -> navigate(NavRoute.TranscriptHistory)
		NavigationEvent.ToSettingsScreen -> navigate(NavRoute.Settings)
	}
