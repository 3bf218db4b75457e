/*
 * Runs the transcripts table's SQL for TranscriptDao. Inserts, updates and deletes of whole
 * entities go through three statement adapters built once in init. Each query prepares its own
 * statement, binds its arguments in order and closes the statement in a finally block. Writes and
 * one-shot reads go through performSuspending on the shared RoomDatabase. The Flow queries use
 * createFlow on the transcripts table, so they run again after that table is written. Every SELECT
 * * result is turned into TranscriptEntity objects by __readList, which finds columns by name.
 */
package com.lorrorix.glasses.data.dao.transcript

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Written by hand as Room 2.7's processor writes it, since the processor isn't run here.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class TranscriptDao_Impl(
  __db: RoomDatabase,
) : TranscriptDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfTranscriptEntity: EntityInsertAdapter<TranscriptEntity>

  private val __deleteAdapterOfTranscriptEntity: EntityDeleteOrUpdateAdapter<TranscriptEntity>

  private val __updateAdapterOfTranscriptEntity: EntityDeleteOrUpdateAdapter<TranscriptEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfTranscriptEntity = object : EntityInsertAdapter<TranscriptEntity>() {
      // REPLACE overwrites a row whose id already exists instead of failing. nullif(?, 0) binds an
      // id of 0 as NULL, so SQLite picks the key: an entity with id 0 gets a new id, while one
      // with id 5 replaces row 5.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `transcripts` (`id`,`sessionId`,`sourceLanguage`,`targetLanguage`,`sourceText`,`translatedText`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      // Parameter indexes follow the column list in the SQL above, so reordering columns means
      // changing both places together.
      protected override fun bind(statement: SQLiteStatement, entity: TranscriptEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.sessionId)
        statement.bindText(3, entity.sourceLanguage)
        statement.bindText(4, entity.targetLanguage)
        statement.bindText(5, entity.sourceText)
        statement.bindText(6, entity.translatedText)
        statement.bindLong(7, entity.createdAt)
        statement.bindLong(8, entity.updatedAt)
      }
    }
    this.__deleteAdapterOfTranscriptEntity = object : EntityDeleteOrUpdateAdapter<TranscriptEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `transcripts` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TranscriptEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfTranscriptEntity = object : EntityDeleteOrUpdateAdapter<TranscriptEntity>() {
      // OR ABORT makes a constraint failure undo just this statement and throw.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `transcripts` SET `id` = ?,`sessionId` = ?,`sourceLanguage` = ?,`targetLanguage` = ?,`sourceText` = ?,`translatedText` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      // The ninth parameter is the WHERE id, taken from the same entity. The update therefore
      // targets the row with the entity's own id, and an entity with no such row changes nothing.
      protected override fun bind(statement: SQLiteStatement, entity: TranscriptEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.sessionId)
        statement.bindText(3, entity.sourceLanguage)
        statement.bindText(4, entity.targetLanguage)
        statement.bindText(5, entity.sourceText)
        statement.bindText(6, entity.translatedText)
        statement.bindLong(7, entity.createdAt)
        statement.bindLong(8, entity.updatedAt)
        statement.bindLong(9, entity.id)
      }
    }
  }

  /**
   * The flags request a writable connection inside a transaction. The returned id is the rowid
   * SQLite assigned, or the replaced row's id.
   */
  public override suspend fun insertTranscript(transcript: TranscriptEntity): Long =
      performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfTranscriptEntity.insertAndReturnId(_connection, transcript)
    _result
  }

  public override suspend fun updateTranscript(transcript: TranscriptEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfTranscriptEntity.handle(_connection, transcript)
  }

  public override suspend fun deleteTranscript(transcript: TranscriptEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfTranscriptEntity.handle(_connection, transcript)
  }

  public override fun getAllTranscripts(): Flow<List<TranscriptEntity>> {
    val _sql: String = "SELECT * FROM transcripts ORDER BY createdAt DESC"
    // The table name given here is what invalidation watches: any write to transcripts makes this
    // block run again and emit a fresh list.
    return createFlow(__db, false, arrayOf("transcripts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readList(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getTranscriptById(id: Long): TranscriptEntity? {
    val _sql: String = "SELECT * FROM transcripts WHERE id = ?"
    // Read-only and outside a transaction, since it is a single statement.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // Only the first row is kept, and no matching row gives null.
        __readList(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getTranscriptBySessionId(sessionId: String): TranscriptEntity? {
    val _sql: String = "SELECT * FROM transcripts WHERE sessionId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sessionId)
        // If several rows share the session id, only the first row SQLite returns is kept. The
        // query has no ORDER BY, so which row that is isn't fixed.
        __readList(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getTranscriptsByDateRange(startTime: Long, endTime: Long): Flow<List<TranscriptEntity>> {
    // BETWEEN includes both ends, so rows with createdAt equal to startTime or endTime are
    // returned. A startTime greater than endTime gives an empty list.
    val _sql: String = """
        SELECT * FROM transcripts 
        WHERE createdAt BETWEEN ? AND ? 
        ORDER BY createdAt DESC
    """
    return createFlow(__db, false, arrayOf("transcripts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, startTime)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endTime)
        __readList(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun searchTranscripts(query: String): Flow<List<TranscriptEntity>> {
    // The query is wrapped in % on both sides, so it matches anywhere in either text. Any % or _
    // typed into the query also acts as a wildcard.
    val _sql: String = """
        SELECT * FROM transcripts 
        WHERE sourceText LIKE '%' || ? || '%' 
        OR translatedText LIKE '%' || ? || '%'
        ORDER BY createdAt DESC
    """
    return createFlow(__db, false, arrayOf("transcripts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The same text is bound twice because each ? in the SQL is a separate parameter.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, query)
        _argIndex = 2
        _stmt.bindText(_argIndex, query)
        __readList(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAllTranscripts() {
    val _sql: String = "DELETE FROM transcripts"
    // step runs the DELETE inside a write transaction, after which the Flow queries on transcripts
    // emit again.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteBySessionId(sessionId: String) {
    val _sql: String = "DELETE FROM transcripts WHERE sessionId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sessionId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getTranscriptsPaged(limit: Int, offset: Int): List<TranscriptEntity> {
    // There is no ORDER BY, so rows come in whatever order SQLite returns. For example, limit 20
    // with offset 40 skips 40 rows and returns up to the next 20.
    val _sql: String = "SELECT * FROM transcripts LIMIT ? OFFSET ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, offset.toLong())
        __readList(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getTranscriptsCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM transcripts"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) without GROUP BY yields one row; the 0 branch covers a step that returns none.
        // The Long count is narrowed to Int.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads every row of a `SELECT *` into entities; the processor inlines this in each query.
   */
  private fun __readList(_stmt: SQLiteStatement): MutableList<TranscriptEntity> {
    // Each lookup throws if the column is missing from the result, so a schema mismatch fails at
    // read time.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
    val _columnIndexOfSourceLanguage: Int = getColumnIndexOrThrow(_stmt, "sourceLanguage")
    val _columnIndexOfTargetLanguage: Int = getColumnIndexOrThrow(_stmt, "targetLanguage")
    val _columnIndexOfSourceText: Int = getColumnIndexOrThrow(_stmt, "sourceText")
    val _columnIndexOfTranslatedText: Int = getColumnIndexOrThrow(_stmt, "translatedText")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
    val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
    val _result: MutableList<TranscriptEntity> = mutableListOf()
    // step moves one row per call and returns false after the last one, so an empty result gives
    // an empty list.
    while (_stmt.step()) {
      // Values are passed by position, so their order has to match TranscriptEntity's constructor
      // parameters.
      val _item: TranscriptEntity = TranscriptEntity(
          _stmt.getLong(_columnIndexOfId),
          _stmt.getText(_columnIndexOfSessionId),
          _stmt.getText(_columnIndexOfSourceLanguage),
          _stmt.getText(_columnIndexOfTargetLanguage),
          _stmt.getText(_columnIndexOfSourceText),
          _stmt.getText(_columnIndexOfTranslatedText),
          _stmt.getLong(_columnIndexOfCreatedAt),
          _stmt.getLong(_columnIndexOfUpdatedAt))
      _result.add(_item)
    }
    return _result
  }

  public companion object {
    /**
     * Every column binds as a long or as text, so no type converters are listed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
