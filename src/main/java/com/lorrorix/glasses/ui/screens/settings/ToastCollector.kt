package com.lorrorix.glasses.ui.screens.settings

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector

/**
* ToastCollector for showing each emitted message as a short toast.
*/
class ToastCollector(private val context: Context) : FlowCollector<String> {
    /**
     * Each collected string becomes its own short toast; repeated emissions are neither merged nor
     * skipped.
     */
    override suspend fun emit(value: String) {
        Toast.makeText(context, value, Toast.LENGTH_SHORT).show()
    }
}
