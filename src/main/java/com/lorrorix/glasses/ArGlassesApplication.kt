package com.lorrorix.glasses

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/**
 * Hilt root; MainActivity's injected fields require this annotated Application.
 */
@HiltAndroidApp
class ArGlassesApplication : Application() {
    override fun onCreate() {
        super.onCreate()
    }
}
