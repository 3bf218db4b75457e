/*
 * Checks MainActivity's settings screen against glasses connected through the shared test helpers,
 * with native graphics so the theme and text sizes are really drawn. Selections, writes to the
 * glasses and toasts all arrive after the click that causes them, so each helper check spins the
 * main looper until it holds or five seconds pass. One test follows the notification exchange on
 * opening and leaving Settings, one the saving, applying, sending and resetting of choices, and
 * one a connection that lacks the device configuration service.
 */
package com.lorrorix.glasses.ui.screens.settings

import android.bluetooth.BluetoothGattDescriptor
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lorrorix.glasses.Glasses
import com.lorrorix.glasses.MainActivity
import com.lorrorix.glasses.bluetooth.models.BleConstants
import com.lorrorix.glasses.connectGlasses
import com.lorrorix.glasses.isDrawnDark
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun openSettings() {
        rule.onNodeWithContentDescription("settings").performClick()
        rule.onNodeWithText("Settings").assertExists()
    }

    /** Runs the main looper too: the toasts are shown from it. */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(5_000) {
        // Advances the main looper 100 ms on each poll, so work posted there with a delay also
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    private fun waitForWrite(glasses: Glasses, vararg bytes: Int) {
        // Takes Ints so a caller can pass char codes such as 'h'.code; each is cut to its low
        // byte, so 0x10 stays 16.
        val expected = ByteArray(bytes.size) { bytes[it].toByte() }
        // Matches any write so far, not only the last one, so later writes don't hide it.
        waitFor { glasses.writes.any { it.contentEquals(expected) } }
    }

    private fun waitForToast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Assumes a single scrollable container on screen and brings the node with the text into view
     * before it is clicked or checked.
     */
    private fun scrollTo(text: String) = rule.onNode(hasScrollAction()).performScrollToNode(hasText(text))

    private fun choose(option: String) {
        scrollTo(option)
        rule.onNodeWithText(option).performClick()
    }

    private fun waitSelected(vararg options: String) = options.forEach {
        scrollTo(it)
        // Waits for exactly one node with that text that is also selected, so a choice shown as
        // selected in two places times out.
        rule.waitUntilExactlyOneExists(hasText(it) and isSelected(), 5_000)
    }

    private fun resetToDefaults(confirm: String) {
        scrollTo("Reset to Defaults")
        rule.onNodeWithText("Reset to Defaults").performClick()
        rule.onNodeWithText("Reset Settings").assertExists()
        rule.onNodeWithText(confirm).performClick()
        rule.onNodeWithText("Reset Settings").assertDoesNotExist()
    }

    /** The width of a label on the live screen, whose texts follow the saved font size. */
    private fun liveTextWidth(): Int {
        rule.onNodeWithText("Live Translation").performClick()
        // The unmerged tree gives the label's own node, whose width follows its text rather than
        // that of its row.
        val width = rule.onNodeWithText("Translate mode", useUnmergedTree = true).fetchSemanticsNode().size.width
        // Goes back so the caller is left on the screen it started from.
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        return width
    }

    @Test
    fun openingSettingsAsksTheGlassesAndShowsOrStoresTheirAnswers() {
        val glasses = rule.connectGlasses()
        openSettings()
        waitForWrite(glasses, 0x10, 0x07)
        val descriptor = glasses.gatt.getService(BleConstants.DEVICE_CONFIGURATION_SERVICE_UUID)
            .getCharacteristic(BleConstants.DEVICE_CONFIGURATION_CHAR_UUID)
            .getDescriptor(BleConstants.NOTIFICATION_UUID)
        // Opening Settings must also enable notifications on the configuration characteristic.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptor.value)

        glasses.notify(byteArrayOf(0x10, 0x06, 0x01))
        waitForToast("language not supported")
        glasses.notify(byteArrayOf(0x10, 0x07, 0x02) + "hi".toByteArray())
        waitSelected("Hindi")

        // Leaving Settings turns the notifications off again.
        rule.onNodeWithContentDescription("Back").performClick()
        waitFor { descriptor.value.contentEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE) }
    }

    @Test
    fun choicesAreSavedAppliedAndSentAndResetAsksFirst() {
        val glasses = rule.connectGlasses()
        // Measured first, at the default Medium size, as the baseline for the later Large check.
        val medium = liveTextWidth()
        openSettings()
        waitSelected("System Default", "Medium", "English")
        assertFalse(rule.activity.isDrawnDark())
        choose("Dark")
        waitSelected("Dark")
        assertTrue(rule.activity.isDrawnDark())
        choose("Large")
        choose("Hindi")
        waitSelected("Large", "Hindi")
        waitForWrite(glasses, 0x10, 0x06, 0x02, 'h'.code, 'i'.code)

        // Cancel must close the dialog and leave Dark, Large and Hindi as they were.
        resetToDefaults("Cancel")
        waitSelected("Dark", "Large", "Hindi")
        rule.onNodeWithContentDescription("Back").performClick()
        assertTrue(liveTextWidth() > medium)

        openSettings()
        resetToDefaults("Reset")
        waitSelected("System Default", "Medium", "English")
        assertFalse(rule.activity.isDrawnDark())
        // The reset sends English to the glasses too.
        waitForWrite(glasses, 0x10, 0x06, 0x02, 'e'.code, 'n'.code)
    }

    @Test
    fun withoutTheGlassesSettingsServiceTheToastSaysWhy() {
        val glasses = rule.connectGlasses()
        // The glasses come back without their device configuration service.
        val gatt = shadowOf(glasses.gatt)
        gatt.removeDiscoverableService(glasses.gatt.getService(BleConstants.DEVICE_CONFIGURATION_SERVICE_UUID))
        gatt.notifyConnection(glasses.address)
        openSettings()
        waitForToast("Device config service not found")
        choose("Hindi")
        waitSelected("Hindi")
        // No write starting with 0x10 reached the glasses, even though the choice is still shown
        // as selected.
        assertTrue(glasses.writes.none { it[0] == 0x10.toByte() })
    }
}
