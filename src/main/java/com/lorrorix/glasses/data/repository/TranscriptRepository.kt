/*
 * Adapts the transcript DAO to ITranscriptRepository, converting stored entities to
 * TranscriptModel on reads and back to entities for deletion. Flow queries are remapped on every
 * emission. Writes are wrapped in Result through runCatching, so DAO exceptions become failures.
 * Single-value reads and the count let exceptions reach the caller.
 */
package com.lorrorix.glasses.data.repository

import com.lorrorix.glasses.data.dao.transcript.TranscriptDao
import com.lorrorix.glasses.data.dao.transcript.TranscriptEntity
import com.lorrorix.glasses.data.dao.transcript.TranscriptModel
import com.lorrorix.glasses.data.dao.transcript.toEntity
import com.lorrorix.glasses.data.dao.transcript.toModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class TranscriptRepository @Inject constructor(
    private val transcriptDao: TranscriptDao
) : ITranscriptRepository {

    override fun getAllTranscripts(): Flow<List<TranscriptModel>> {
        // Each emitted entity list is converted element by element, and an empty list stays empty.
        return transcriptDao.getAllTranscripts().map { list -> list.map { it.toModel() } }
    }

    override suspend fun getTranscriptById(id: Long): TranscriptModel? {
        return transcriptDao.getTranscriptById(id)?.toModel()
    }

    override suspend fun getTranscriptBySessionId(sessionId: String): TranscriptModel? {
        return transcriptDao.getTranscriptBySessionId(sessionId)?.toModel()
    }

    /**
     * Acts as an upsert keyed by sessionId: a later call for the same session overwrites both
     * texts, and the Result holds the row id in either case.
     */
    override suspend fun saveTranscript(
        sessionId: String,
        sourceLanguage: String,
        targetLanguage: String,
        sourceText: String,
        translatedText: String
    ): Result<Long> {
        return runCatching {
            // One timestamp is reused, so a new row gets equal createdAt and updatedAt.
            val now = System.currentTimeMillis()
            val existing = transcriptDao.getTranscriptBySessionId(sessionId)

            if (existing != null) {
                // Only the texts and updatedAt change, so an existing session keeps its stored
                // languages and createdAt and ignores the language arguments.
                val updated = existing.copy(
                    sourceText = sourceText,
                    translatedText = translatedText,
                    updatedAt = now
                )
                transcriptDao.updateTranscript(updated)
                // The existing id is returned because an update produces no new key.
                existing.id
            } else {
                val newEntity = TranscriptEntity(
                    sessionId = sessionId,
                    sourceLanguage = sourceLanguage,
                    targetLanguage = targetLanguage,
                    sourceText = sourceText,
                    translatedText = translatedText,
                    createdAt = now,
                    updatedAt = now
                )
                // The insert's return value becomes the Result value for a new session.
                transcriptDao.insertTranscript(newEntity)
            }
        }
    }

    override suspend fun deleteTranscript(transcript: TranscriptModel): Result<Unit> {
        return runCatching {
            transcriptDao.deleteTranscript(transcript.toEntity())
        }
    }

    override suspend fun deleteBySessionId(sessionId: String): Result<Unit> {
        return runCatching {
            transcriptDao.deleteBySessionId(sessionId)
        }
    }

    override fun searchTranscripts(query: String): Flow<List<TranscriptModel>> {
        // The query is passed unchanged, and results are mapped like getAllTranscripts.
        return transcriptDao.searchTranscripts(query).map { list -> list.map { it.toModel() } }
    }

    override suspend fun getTranscriptsCount(): Int {
        return transcriptDao.getTranscriptsCount()
    }

    override suspend fun deleteAllTranscripts(): Result<Unit> {
        return runCatching {
            transcriptDao.deleteAllTranscripts()
        }
    }

    override fun getTranscriptsByDateRange(startTime: Long, endTime: Long): Flow<List<TranscriptModel>> {
        return transcriptDao.getTranscriptsByDateRange(startTime, endTime).map { list -> list.map { it.toModel() } }
    }
}
