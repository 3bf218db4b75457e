/*
 * Room DAO for the transcripts table. Suspend methods handle single writes, lookups, paging and
 * counts, while Flow queries re-emit their results whenever the table changes.
 */
package com.lorrorix.glasses.data.dao.transcript

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface TranscriptDao {

    /**
     * With REPLACE, a row with an existing id is deleted and reinserted; the call returns the row
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTranscript(transcript: TranscriptEntity): Long

    @Update
    suspend fun updateTranscript(transcript: TranscriptEntity)

    @Delete
    suspend fun deleteTranscript(transcript: TranscriptEntity)

    /**
     * Returns all rows, newest first by createdAt.
     */
    @Query("SELECT * FROM transcripts ORDER BY createdAt DESC")
    fun getAllTranscripts(): Flow<List<TranscriptEntity>>

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM transcripts WHERE id = :id")
    suspend fun getTranscriptById(id: Long): TranscriptEntity?

    @Query("SELECT * FROM transcripts WHERE sessionId = :sessionId")
    suspend fun getTranscriptBySessionId(sessionId: String): TranscriptEntity?

    @Query("""
        SELECT * FROM transcripts 
        WHERE createdAt BETWEEN :startTime AND :endTime 
        ORDER BY createdAt DESC
    """)
    /**
     * BETWEEN includes both bounds, so rows created exactly at startTime or endTime are returned.
     */
    fun getTranscriptsByDateRange(startTime: Long, endTime: Long): Flow<List<TranscriptEntity>>

    /**
     * Matches the query anywhere in either text column; a % or _ inside the query also acts as a
     * wildcard.
     */
    @Query("""
        SELECT * FROM transcripts 
        WHERE sourceText LIKE '%' || :query || '%' 
        OR translatedText LIKE '%' || :query || '%'
        ORDER BY createdAt DESC
    """)
    fun searchTranscripts(query: String): Flow<List<TranscriptEntity>>

    @Query("DELETE FROM transcripts")
    suspend fun deleteAllTranscripts()

    @Query("DELETE FROM transcripts WHERE sessionId = :sessionId")
    suspend fun deleteBySessionId(sessionId: String)

    /**
     * The offset counts skipped rows; for example, limit 20 with offset 40 returns rows 41 to 60.
     */
    @Query("SELECT * FROM transcripts LIMIT :limit OFFSET :offset")
    suspend fun getTranscriptsPaged(limit: Int, offset: Int): List<TranscriptEntity>

    @Query("SELECT COUNT(*) FROM transcripts")
    suspend fun getTranscriptsCount(): Int
}
