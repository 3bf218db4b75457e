package com.lorrorix.glasses.data.dao.transcript

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room assign the next generated key on insert.
 */
@Entity(tableName = "transcripts")
data class TranscriptEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val sessionId: String,
    val sourceLanguage : String,
    val targetLanguage : String,
    val sourceText: String,
    val translatedText: String,
    val createdAt: Long,
    val updatedAt: Long
)
