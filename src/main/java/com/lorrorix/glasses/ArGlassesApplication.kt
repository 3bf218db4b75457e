/*
 * Hilt application class that turns on dependency injection for the app.
 */
package com.lorrorix.glasses

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class ArGlassesApplication : Hilt_ArGlassesApplication() {
    override fun onCreate() {
        super.onCreate()
    }
}
