package com.lorrorix.glasses

import android.Manifest
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lorrorix.glasses.data.datastore.ThemeMode
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun isDark(): Boolean {
        val pixels = rule.onRoot().captureToImage().toPixelMap()
        return pixels[pixels.width - 2, pixels.height / 2].luminance() < 0.5f
    }

    @Test
    fun startAsksForMissingPermissionsAppliesSavedThemeAndShowsScanning() {
        rule.onNodeWithText("BLE Device Scan").assertExists()
        rule.onNodeWithText("Start Scan").assertExists()

        val requested = shadowOf(rule.activity).lastRequestedPermission.requestedPermissions.toList()
        assertTrue(
            requested.containsAll(
                listOf(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.RECORD_AUDIO,
                ),
            ),
        )

        val preferences = rule.activity.preferencesDataStore
        runBlocking { preferences.updateThemeMode(ThemeMode.DARK) }
        rule.waitUntil(5_000) { isDark() }
        runBlocking { preferences.updateThemeMode(ThemeMode.LIGHT) }
        rule.waitUntil(5_000) { !isDark() }
    }
}
