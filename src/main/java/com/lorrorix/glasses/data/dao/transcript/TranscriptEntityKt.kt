package com.lorrorix.glasses.data.dao.transcript

/**
 * Copies every field one-to-one. A new column has to be added here and in toEntity.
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

/**
 * Keeps id, so a model read from the database maps back to its row, while id 0 inserts a new one.
 */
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
