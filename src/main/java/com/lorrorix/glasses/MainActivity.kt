/*
 * Hosts the whole Compose UI in a single activity. It reads user preferences from the injected
 * data store and uses them to pick the theme and font scale. On first composition it asks for any
 * Bluetooth, location and microphone permissions still missing. It then hands the nav controller
 * and font scale down through composition locals and starts navigation at the scanning screen.
 * checkForPermissions rebuilds the shared permissionList each time, so only the latest result is
 * valid.
 */
package com.lorrorix.glasses

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.rememberNavController
import com.lorrorix.glasses.data.datastore.PreferencesDataStore
import com.lorrorix.glasses.data.datastore.ThemeMode
import com.lorrorix.glasses.data.datastore.UserPreferences
import com.lorrorix.glasses.ui.navigation.CentralNavigation
import com.lorrorix.glasses.ui.navigation.NavRoute
import com.lorrorix.glasses.ui.providers.LocalFontScale
import com.lorrorix.glasses.ui.providers.LocalNavigationProvider
import com.lorrorix.glasses.ui.theme.ARGlassesTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * Hilt fills this during super.onCreate, so it is set before setContent reads its flow.
     */
    @Inject lateinit var preferencesDataStore: PreferencesDataStore

    /**
     * This buffer is reused for every check and returned directly, so a later checkForPermissions
     * call clears and overwrites what an earlier caller received.
     */
    private val permissionList = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        setContent {
            // UserPreferences() defaults drive the first frames until the data store emits, and
            // collection pauses while the lifecycle is below STARTED.
            val userPreferencesState = preferencesDataStore
                .userPreferencesFlow
                .collectAsStateWithLifecycle(initialValue = UserPreferences())

            // SYSTEM follows the device setting and recomposes when it changes, while LIGHT and
            // DARK ignore it.
            val isDarkTheme =
                when (userPreferencesState.value.themeMode) {
                    ThemeMode.LIGHT -> false
                    ThemeMode.DARK -> true
                    ThemeMode.SYSTEM -> isSystemInDarkTheme()
                }

            ARGlassesTheme(isDarkTheme) {
                Surface {
                    val navHostController = rememberNavController()
                    // The result callback is empty, so this screen takes no action on grants or
                    // denials.
                    val permissionLauncher =
                        rememberLauncherForActivityResult(
                            ActivityResultContracts.RequestMultiplePermissions(),
                        ) { }

                    // Ask for any missing Bluetooth / location / microphone permissions on first composition
                    LaunchedEffect(Unit) {
                        val permissions = checkForPermissions()
                        // When every permission is already granted, no request is launched,
                        // because the system dialog would have nothing to ask.
                        if (permissions.isNotEmpty()) {
                            permissionLauncher.launch(permissions.toTypedArray())
                        }
                    }

                    // Descendants read the nav controller and font scale from these locals, and
                    // the scale updates whenever the stored font size changes.
                    CompositionLocalProvider(
                        LocalNavigationProvider provides navHostController,
                        LocalFontScale provides userPreferencesState.value.fontSize.scaleFactor,
                    ) {
                        CentralNavigation(navHostController, NavRoute.Scanning)
                    }
                }
            }
        }
    }

    /**
     * Returns only the permissions not yet granted. On API 31 and above it checks the runtime BLE
     * permissions, and on older versions the legacy ones. For example, on API 31 with only
     * location granted it returns BLUETOOTH_SCAN, BLUETOOTH_CONNECT and RECORD_AUDIO.
     */
    internal fun checkForPermissions(): List<String> {
        // Without this clear, repeated calls would pile up duplicate entries.
        permissionList.clear()
        // BLE permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            addPermissionIfNotGranted(Manifest.permission.BLUETOOTH_SCAN)
            addPermissionIfNotGranted(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            addPermissionIfNotGranted(Manifest.permission.BLUETOOTH)
            addPermissionIfNotGranted(Manifest.permission.BLUETOOTH_ADMIN)
        }
        // Location permissions
        addPermissionIfNotGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        addPermissionIfNotGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
        // Both speech paths record from the microphone.
        addPermissionIfNotGranted(Manifest.permission.RECORD_AUDIO)

        return permissionList
    }

    private fun addPermissionIfNotGranted(permission: String) {
        if (ContextCompat.checkSelfPermission(this, permission)
            != PackageManager.PERMISSION_GRANTED
        ) {
            permissionList.add(permission)
        }
    }
}
