/*
 * Builds the settings screen from SettingsViewModel. userPreferences is collected as state and
 * passed to every section item, and the items send changes through handleIntent, so the controls
 * always show the stored preferences. The only local state is whether the reset dialog is open.
 * Every message on errorMessage is shown as a toast while the screen stays composed.
 */
package com.lorrorix.glasses.ui.screens.settings

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lorrorix.glasses.ui.providers.LocalNavigationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun SettingsScreen(viewModel: SettingsViewModel = hiltViewModel()) {
    // Captured here for the toasts.
    val context = LocalContext.current
    val userPreferences by viewModel.userPreferences.collectAsStateWithLifecycle()
    // This is remember, not rememberSaveable, so an open dialog closes when the activity is
    // recreated.
    var showResetDialog by remember { mutableStateOf(false) }

    // Every message the view model reports (errors and the glasses' answers) shows as a toast,
    // on the main thread that toasts need.
    LaunchedEffect(Unit) {
        // With Unit as the key, collection starts once when the screen enters composition and is
        // cancelled only when it leaves, not on recomposition.
        withContext(Dispatchers.Main) { viewModel.errorMessage.collect(ToastCollector(context)) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsSettingsScreen.SettingsTitle,
                navigationIcon = { NavigateUpButton(LocalNavigationProvider.current)() },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 16.dp),
        ) {
            // Each item factory gets the current preferences and handleIntent, and the item is
            // rebuilt whenever userPreferences emits.
            item { AppearanceSectionItem(userPreferences, viewModel::handleIntent)() }
            item { DisplaySectionItem(userPreferences, viewModel::handleIntent)() }
            item { LanguageSectionItem(userPreferences, viewModel::handleIntent)() }
            // This only opens the dialog, and nothing is reset until the dialog's confirm button
            // is pressed.
            item { ResetButtonItem { showResetDialog = true }() }
            item(content = ComposableSingletonsSettingsScreen.AppInfoFooter)
        }
    }

    if (showResetDialog) {
        // Confirm sends ResetToDefaults and then closes the dialog. Tapping outside the dialog and
        // pressing Cancel both just close it.
        AlertDialog(
            onDismissRequest = { showResetDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.handleIntent(SettingsIntent.ResetToDefaults)
                        showResetDialog = false
                    },
                    content = ComposableSingletonsSettingsScreen.ResetConfirmLabel,
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { showResetDialog = false },
                    content = ComposableSingletonsSettingsScreen.ResetCancelLabel,
                )
            },
            title = ComposableSingletonsSettingsScreen.ResetDialogTitle,
            text = ComposableSingletonsSettingsScreen.ResetDialogText,
        )
    }
}
