/*
 * Declares the transcript operations that callers use without knowing the storage. Saves and
 * deletes return Result, so a failure arrives as a value rather than a thrown exception. List
 * reads are Flows, and single lookups are suspend calls with nullable results.
 */
package com.lorrorix.glasses.data.repository

import com.lorrorix.glasses.data.dao.transcript.TranscriptModel
import kotlinx.coroutines.flow.Flow

interface ITranscriptRepository {
	/**
	 * The caller passes no id or timestamps; those are left to the implementation.
	 */
	suspend fun saveTranscript(
			sessionId: String,
			sourceLanguage: String,
			targetLanguage: String,
			sourceText: String,
			translatedText: String,
	): Result<Long>
	
	fun getAllTranscripts(): Flow<List<TranscriptModel>>
    
    suspend fun getTranscriptBySessionId(sessionId: String): TranscriptModel?

    fun searchTranscripts(query: String): Flow<List<TranscriptModel>>

    suspend fun deleteTranscript(transcript: TranscriptModel): Result<Unit>

    suspend fun deleteBySessionId(sessionId: String): Result<Unit>

    suspend fun deleteAllTranscripts(): Result<Unit>

    fun getTranscriptsByDateRange(
        startTime: Long,
        endTime: Long,
    ): Flow<List<TranscriptModel>>

    suspend fun getTranscriptsCount(): Int

    suspend fun getTranscriptById(id: Long): TranscriptModel?
}
