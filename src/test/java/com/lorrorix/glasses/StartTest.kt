/*
 * Launches MainActivity under Robolectric with native graphics and checks the first screen. The
 * scan title and button show, the four runtime permissions were requested, and saving a theme mode
 * changes whether the activity is drawn dark. isDark writes the mode, waits until the preferences
 * flow reports it, and lets Compose settle before reading the activity, so that order matters.
 */
package com.lorrorix.glasses

import android.Manifest
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lorrorix.glasses.data.datastore.ThemeMode
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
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

    private fun isDark(themeMode: ThemeMode): Boolean {
        val preferences = rule.activity.preferencesDataStore
        runBlocking { preferences.updateThemeMode(themeMode) }
        // Polls the flow's first value for up to ten seconds, because the write can finish before
        // the stored mode reads back, and a redraw check before that would be meaningless.
        rule.waitUntil(10_000) { runBlocking { preferences.userPreferencesFlow.first() }.themeMode == themeMode }
        rule.waitForIdle()
        return rule.activity.isDrawnDark()
    }

    @Test
    fun startAsksForMissingPermissionsAppliesSavedThemeAndShowsScanning() {
        rule.onNodeWithText("BLE Device Scan").assertExists()
        rule.onNodeWithText("Start Scan").assertExists()

        // Robolectric records the last permission request; containsAll lets extra permissions pass
        // while requiring all four listed.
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

        // Checking DARK and then LIGHT proves the drawing follows the stored mode both ways, not a
        // fixed dark theme.
        assertTrue(isDark(ThemeMode.DARK))
        assertFalse(isDark(ThemeMode.LIGHT))
    }
}
