/*
 * Stores one transcript and derives a display date, a preview and a word count from its fields.
 */
package com.lorrorix.glasses.data.dao.transcript

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class TranscriptModel(
    val id: Long,
    val sessionId: String,
    val sourceLanguage: String,
    val targetLanguage: String,
    val sourceText: String,
    val translatedText: String,
    val createdAt: Long,
    val updatedAt: Long
) {
    val formattedDate: String
        get() {
            val date = Date(createdAt)
            // A new formatter is built on every read, and it formats createdAt as epoch
            // milliseconds in the device's current locale.
            val sdf = SimpleDateFormat("MMM dd, yyyy 'at' hh:mm a", Locale.getDefault())
            return sdf.format(date)
        }

    val previewText: String
        get() = if (sourceText.length > 100) {
            // Text over 100 characters shows its first 100 plus an ellipsis.
            sourceText.take(100) + "..."
        } else {
            sourceText
        }

    val wordCount: Int
        get() = sourceText.split("\\s+".toRegex()).filter { it.isNotBlank() }.size

}
