/*
 * Composable lambdas kept as top-level values, so screens pass the same instances into slots. The
 * app bar reuses the title lambda.
 */
package com.lorrorix.glasses.ui.screens.scan

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

// Slot content for the scanning screen's top app bar and scan buttons.

val ScanningScreenTopAppBarTitle: @Composable () -> Unit = {
    Text("BLE Device Scan")
}

/**
 * TopAppBar is an experimental Material 3 API, so this opt-in is needed for the value to compile.
 */
@OptIn(ExperimentalMaterial3Api::class)
val ScanningScreenTopAppBar: @Composable () -> Unit = {
    TopAppBar(title = ScanningScreenTopAppBarTitle)
}

/**
 * The RowScope receiver matches a Button content slot, so these lambdas can be passed directly as
 * button content.
 */
val ScanningScreenScanButtonContent: @Composable RowScope.() -> Unit = {
    Text("Start Scan")
}

val ScanningScreenStopButtonContent: @Composable RowScope.() -> Unit = {
    Text("Stop Scan")
}
