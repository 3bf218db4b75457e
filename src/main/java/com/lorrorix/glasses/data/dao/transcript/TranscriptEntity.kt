/*
 * Room entity for one stored transcript, with two mappers that copy every field one-to-one between
 * it and TranscriptModel.
 */
package com.lorrorix.glasses.data.dao.transcript

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room generate the key on insert; the timestamps are stored as Long values.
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

/**
 * Fields are copied by name, so adding a column means updating both mappers.
 */
fun TranscriptEntity.toModel(): TranscriptModel {
    return TranscriptModel(
        id = this.id,
        sessionId = this.sessionId,
        sourceLanguage = this.sourceLanguage,
        targetLanguage = this.targetLanguage,
        sourceText = this.sourceText,
        translatedText = this.translatedText,
        createdAt = this.createdAt,
        updatedAt = this.updatedAt
    )
}

fun TranscriptModel.toEntity(): TranscriptEntity {
    return TranscriptEntity(
        id = this.id,
        sessionId = this.sessionId,
        sourceLanguage = this.sourceLanguage,
        targetLanguage = this.targetLanguage,
        sourceText = this.sourceText,
        translatedText = this.translatedText,
        createdAt = this.createdAt,
        updatedAt = this.updatedAt
    )
}
