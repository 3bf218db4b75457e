/*
 * Drives the scan screen of MainActivity under Robolectric, from the first tap of Start Scan to a
 * connected home screen. The same button is tapped three times: first without permissions, then
 * with Bluetooth off, then with both in place, and each of the first two shows its own message.
 * Shadow scan results and a repeated callback feed three advertisers, of which two are listed once
 * each. Connecting one of them is then completed through its shadow GATT, and its services and MTU
 * are checked.
 */
package com.lorrorix.glasses.ui.screens.scan

import android.bluetooth.le.ScanSettings
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lorrorix.glasses.Glasses
import com.lorrorix.glasses.MainActivity
import com.lorrorix.glasses.bluetoothAdapter
import com.lorrorix.glasses.bluetooth.models.BleConstants
import com.lorrorix.glasses.enableBluetooth
import com.lorrorix.glasses.grantAllPermissions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class ScanningScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun scanListsMatchingGlassesOnceThenConnectReachesHome() {
        // The interaction finds its node again on every call, so it can be kept across the
        // recompositions that each tap causes.
        val startScan = rule.onNodeWithText("Start Scan")
        startScan.performClick()
        rule.onNodeWithText("Permission missing").assertExists()
        grantAllPermissions()
        startScan.performClick()
        rule.onNodeWithText("Bluetooth is disabled").assertExists()

        enableBluetooth()
        val named = Glasses()
        // A device without a name must still be listed, shown as unknown.
        val nameless = Glasses("AA:BB:CC:DD:EE:02", null)
        val other = Glasses("AA:BB:CC:DD:EE:03", "Other")
        val scanner = shadowOf(bluetoothAdapter.bluetoothLeScanner)
        scanner.addScanResult(named.scanResult())
        scanner.addScanResult(nameless.scanResult())
        // This result is built from other bytes, and it must be left out of the list rather than
        // shown by its address.
        scanner.addScanResult(other.scanResult(byteArrayOf(1, 2, 3, 4, 5, 6)))
        startScan.performClick()
        // Delivers named a second time; two CONNECT buttons then prove that a repeat adds no row.
        scanner.scanCallbacks.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, named.scanResult()) }
        rule.onAllNodesWithText("CONNECT").assertCountEquals(2)
        rule.onNodeWithText("Glasses").assertExists()
        rule.onNodeWithText("unknown").assertExists()
        rule.onNodeWithText(other.address).assertDoesNotExist()
        rule.onNodeWithText("Bluetooth is disabled").assertDoesNotExist()
        rule.onNodeWithText("Stop Scan").performClick()
        assertTrue(scanner.scanCallbacks.isEmpty())

        rule.onAllNodesWithText("CONNECT").onFirst().performClick()
        rule.onNodeWithText("CONNECTING").assertExists()
        rule.onAllNodesWithText("CONNECT").assertCountEquals(1)
        // The test does not assume which row came first: the connected glasses are the ones whose
        // device got a GATT client.
        val glasses = listOf(named, nameless).single { shadowOf(it.device).bluetoothGatts.isNotEmpty() }
        shadowOf(glasses.gatt).notifyConnection(glasses.address)
        rule.waitForIdle()
        assertEquals(
            setOf(BleConstants.AI_CHAT_SERVICE_UUID, BleConstants.DEVICE_CONFIGURATION_SERVICE_UUID),
            glasses.gatt.services.map { it.uuid }.toSet(),
        )
        assertEquals(BleConstants.MODERATE_MTU, glasses.mtu)
        rule.onNodeWithText("Forget Device").assertExists()
        rule.onNodeWithText(glasses.address).assertExists()
    }
}
