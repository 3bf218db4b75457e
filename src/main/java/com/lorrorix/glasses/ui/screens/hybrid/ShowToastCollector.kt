/*
 * Builds a flow collector that shows the message of each ShowToast event as a short toast on the
 * given context.
 */
package com.lorrorix.glasses.ui.screens.hybrid

import android.content.Context
import android.widget.Toast

import kotlinx.coroutines.flow.FlowCollector

internal inline fun ShowToastCollector(
    context: Context,
) : FlowCollector<LiveTranslationEvent> {
    return FlowCollector { event ->
        when (event) {
            is LiveTranslationEvent.ShowToast ->  {
                // Toasts need a thread with a Looper, normally the main thread, so collect there.
                Toast.makeText(
                    context,
                    event.message,
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }
}
