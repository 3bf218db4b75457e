/*
 * Checks the home screen reached after the glasses connect. It shows the device address and opens
 * Live Translation, History and Settings, each hiding home until back is pressed. Forget Device
 * closes the gatt and returns to scanning. opensAndBackReturns treats the "Forget Device" button
 * as the sign that home is showing.
 */
package com.lorrorix.glasses.ui.screens.home

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lorrorix.glasses.MainActivity
import com.lorrorix.glasses.connectGlasses
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class HomeScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Clicks the button, checks the target screen's marker is present and home is gone, then
     * presses back and checks home returns.
     */
    private fun opensAndBackReturns(button: SemanticsNodeInteraction, screen: SemanticsMatcher) {
        button.performClick()
        rule.onNode(screen).assertExists()
        rule.onNodeWithText("Forget Device").assertDoesNotExist()
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("Forget Device").assertExists()
    }

    @Test
    fun homeOpensEachScreenAndForgetDeviceReturnsToScanning() {
        val glasses = rule.connectGlasses()
        rule.onNodeWithText(glasses.address).assertExists()
        opensAndBackReturns(rule.onNodeWithText("Live Translation"), hasContentDescription("Clear text"))
        opensAndBackReturns(rule.onNodeWithText("History"), hasText("Transcript History"))
        opensAndBackReturns(rule.onNodeWithContentDescription("settings"), hasText("Settings"))

        rule.onNodeWithText("Forget Device").performClick()
        // Forget Device closes the gatt connection held for the glasses.
        assertTrue(shadowOf(glasses.gatt).isClosed)
        rule.onNodeWithText("Start Scan").assertExists()
        // The paired device and the gatt are cleared: Scanning stays, and the glasses connect anew.
        rule.onNodeWithText("CONNECT").performClick()
        // The device shadow records each gatt opened on it; a count of two means CONNECT opened a
        // new gatt instead of reusing the closed one.
        assertEquals(2, shadowOf(glasses.device).bluetoothGatts.size)
    }
}
