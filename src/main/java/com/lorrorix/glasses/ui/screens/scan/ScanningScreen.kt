/*
 * Builds the scan screen from three flows of ScanningViewModel (state, devices, pairedDevice),
 * each collected as Compose state. Every button only sends a ScanningIntent to handleIntent, so no
 * scan or connect logic runs in this file. A single LaunchedEffect watches the paired device's
 * connection and performs the only navigation away.
 */
package com.lorrorix.glasses.ui.screens.scan

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lorrorix.glasses.bluetooth.models.BleState
import com.lorrorix.glasses.ui.navigation.NavigationEvent
import com.lorrorix.glasses.ui.navigation.handleNavigation
import com.lorrorix.glasses.ui.providers.LocalNavigationProvider

/**
 * Start and Stop Scan, the error of the last scan, and one row per found device with its connect
 * button. Moves to Home once the paired device is connected.
 */
@Composable
fun ScanningScreen(viewModel: ScanningViewModel = hiltViewModel()) {
    // Used only inside the effect below to go to Home.
    val navController = LocalNavigationProvider.current
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // screen stops reading these flows when it is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val devices by viewModel.devices.collectAsStateWithLifecycle()
    val pairedDevice by viewModel.pairedDevice.collectAsStateWithLifecycle()

    // The key is the connected flag rather than pairedDevice itself, so the effect restarts only
    // when that Boolean? changes. For example, null then false then true navigates once, on true,
    // and a device re-emitted with the same flag does not relaunch it.
    LaunchedEffect(pairedDevice?.connected) {
        if (pairedDevice?.connected == true) {
            navController.handleNavigation(NavigationEvent.ToHomeScreen)
        }
    }

    Scaffold(topBar = ScanningScreenTopAppBar) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Neither button is disabled. Pressing Start while a scan runs sends another
            // StartScanning, and the view model decides what a repeat does.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(
                    onClick = { viewModel.handleIntent(ScanningIntent.StartScanning) },
                    content = ScanningScreenScanButtonContent,
                )
                Button(
                    onClick = { viewModel.handleIntent(ScanningIntent.StopScanning) },
                    content = ScanningScreenStopButtonContent,
                )
            }
            (state as? BleState.Error)?.let {
                // Only the Error case of BleState shows anything here, and every other state
                // leaves this slot empty.
                Text(it.message, color = MaterialTheme.colorScheme.error)
            }
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The key is the address, so devices must hold each address at most once, because
                // LazyColumn rejects duplicate keys.
                items(devices, key = { it.address }) { device ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // weight(1f) gives the name and address column all the width the button
                        // leaves over.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(device.name, style = MaterialTheme.typography.titleMedium)
                            Text(device.address, style = MaterialTheme.typography.bodySmall)
                        }
                        // The label follows the device's connectionState, but every click sends
                        // ConnectWithDevice whatever that state is, and handleIntent decides what
                        // a click on an already connecting or connected device does.
                        Button(onClick = { viewModel.handleIntent(ScanningIntent.ConnectWithDevice(device)) }) {
                            Text(device.connectionState.string)
                        }
                    }
                }
            }
        }
    }
}
