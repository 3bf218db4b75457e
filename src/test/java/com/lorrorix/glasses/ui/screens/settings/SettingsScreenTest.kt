package com.lorrorix.glasses.ui.screens.settings

import android.bluetooth.BluetoothGattDescriptor
import android.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lorrorix.glasses.Glasses
import com.lorrorix.glasses.MainActivity
import com.lorrorix.glasses.bluetooth.models.BleConstants
import com.lorrorix.glasses.connectGlasses
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun openSettings(glasses: Glasses = Glasses()) = rule.connectGlasses(glasses).also {
        rule.onNodeWithContentDescription("settings").performClick()
        rule.onNodeWithText("Settings").assertExists()
    }

    private fun waitForWrite(glasses: Glasses, vararg bytes: Int) {
        val expected = ByteArray(bytes.size) { bytes[it].toByte() }
        rule.waitUntil(5_000) { glasses.writes.lastOrNull()?.contentEquals(expected) == true }
    }

    private fun waitForToast(text: String) =
        rule.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == text }

    private fun choose(option: String) {
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(option))
        rule.onNodeWithText(option).performClick()
    }

    private fun waitSelected(vararg options: String) = options.forEach {
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(it))
        rule.waitUntilExactlyOneExists(hasText(it) and isSelected(), 5_000)
    }

    private fun isDark(): Boolean {
        val image = rule.onRoot().captureToImage().asAndroidBitmap()
        val pixel = image.getPixel(2, image.height - 2)
        return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 3 * 128
    }

    private fun textHeight(text: String): Int {
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        return rule.onNodeWithText(text).fetchSemanticsNode().size.height
    }

    @Test
    fun openingSettingsAsksTheGlassesAndShowsOrStoresTheirAnswers() {
        val glasses = openSettings()
        waitForWrite(glasses, 0x10, 0x07)
        val descriptor = glasses.gatt.getService(BleConstants.DEVICE_CONFIGURATION_SERVICE_UUID)
            .getCharacteristic(BleConstants.DEVICE_CONFIGURATION_CHAR_UUID)
            .getDescriptor(BleConstants.NOTIFICATION_UUID)
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptor.value)

        glasses.notify(byteArrayOf(0x10, 0x06, 0x01))
        waitForToast("language not supported")

        glasses.notify(byteArrayOf(0x10, 0x07, 0x02) + "hi".toByteArray())
        waitSelected("Hindi")
        // Stored only: the glasses' own language is not sent back to them.
        assertArrayEquals(byteArrayOf(0x10, 0x07), glasses.writes.last())

        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Forget Device").assertExists()
    }

    @Test
    fun choicesAreSavedAppliedAndSentAndResetAsksFirst() {
        val glasses = openSettings()
        waitSelected("System Default", "Medium", "English")
        assertTrue(!isDark())
        choose("Dark")
        waitSelected("Dark")
        assertTrue(isDark())

        val medium = textHeight("Display")
        choose("Large")
        waitSelected("Large")
        assertTrue(textHeight("Display") > medium)

        waitForWrite(glasses, 0x10, 0x07)
        choose("Hindi")
        waitSelected("Hindi")
        waitForWrite(glasses, 0x10, 0x06, 0x02, 'h'.code, 'i'.code)

        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Reset to Defaults"))
        rule.onNodeWithText("Reset to Defaults").performClick()
        rule.onNodeWithText("Reset Settings").assertExists()
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithText("Reset Settings").assertDoesNotExist()
        waitSelected("Dark", "Large", "Hindi")

        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Reset to Defaults"))
        rule.onNodeWithText("Reset to Defaults").performClick()
        rule.onNodeWithText("Reset").performClick()
        waitSelected("System Default", "Medium", "English")
        assertTrue(!isDark())
        assertEquals(medium, textHeight("Display"))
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
        rule.onNodeWithContentDescription("settings").performClick()
        waitForToast("Device config service not found")
        choose("Hindi")
        waitSelected("Hindi")
        assertTrue(glasses.writes.none { it[0] == 0x10.toByte() })
    }
}
