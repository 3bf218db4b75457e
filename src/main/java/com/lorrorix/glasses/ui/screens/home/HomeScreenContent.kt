/*
 * Renders the home screen from the view model's paired-device flow and turns its one-off
 * HomeEvents into navigation. Buttons only send HomeIntents; whatever navigation follows comes
 * back through eventFlow. The settings icon and the forget-device row reuse the lambdas held in
 * ComposableSingletonsHomeScreen rather than building new ones inline.
 */
package com.lorrorix.glasses.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lorrorix.glasses.ui.navigation.NavigationEvent
import com.lorrorix.glasses.ui.navigation.handleNavigation
import com.lorrorix.glasses.ui.providers.LocalNavigationProvider
import com.lorrorix.glasses.ui.screens.scan.HomeEvent

/**
 * The paired glasses, buttons to live translation and history, the settings action and Forget
 * Device. Moves on the view model's events.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(viewModel: HomeViewModel = hiltViewModel()) {
    val navController = LocalNavigationProvider.current
    val pairedDevice by viewModel.pairedDevice.collectAsStateWithLifecycle()

    // Keyed on Unit, the collector starts once and keeps running across recompositions; it is
    // cancelled only when HomeScreen leaves composition.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect { event ->
            navController.handleNavigation(
                when (event) {
                    // Because this when is used as a value, it has to cover every HomeEvent, so a
                    // new event won't compile until it is mapped to a NavigationEvent.
                    HomeEvent.NavigateToChat -> NavigationEvent.ToChatScreen
                    HomeEvent.NavigateToHistory -> NavigationEvent.ToHistoryScreen
                    HomeEvent.NavigateToSettings -> NavigationEvent.ToSettingsScreen
                    HomeEvent.NavigateToScanning -> NavigationEvent.ToScanScreen
                },
            )
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Home") },
                actions = {
                    IconButton(
                        onClick = { viewModel.handleIntent(HomeIntent.OnSettingsPress) },
                        content = ComposableSingletonsHomeScreen.SettingsIcon,
                    )
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The name and address are shown only when there is a paired device with a non-null
            // bluetoothDevice; otherwise the column starts with the buttons.
            pairedDevice?.bluetoothDevice?.let { device ->
                Text(device.name, style = MaterialTheme.typography.titleLarge)
                Text(device.address, style = MaterialTheme.typography.bodyMedium)
            }
            Button(
                onClick = { viewModel.handleIntent(HomeIntent.OnChatPress) },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text("Live Translation")
            }
            Button(
                onClick = { viewModel.handleIntent(HomeIntent.OnHistoryPress) },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text("History")
            }
            OutlinedButton(
                onClick = { viewModel.handleIntent(HomeIntent.ForgetDevice) },
                modifier = Modifier.fillMaxWidth(),
                content = ComposableSingletonsHomeScreen.ForgetDeviceContent,
            )
        }
    }
}
