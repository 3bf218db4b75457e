/*
 * Connects the single `transcripts` table to Room's open, validate and change-tracking steps. Room
 * calls createOpenDelegate when it opens the file: a new file gets createAllTables, every open
 * starts the invalidation tracker, and onValidateSchema compares the expected column layout with
 * the stored table. It stops the open with both layouts when they differ. No type converters,
 * auto-migration specs or auto-migrations are declared, so those methods return empty collections.
 * The DAO is built lazily and shared for the life of this database object.
 */
package com.lorrorix.glasses.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.lorrorix.glasses.data.dao.transcript.TranscriptDao
import com.lorrorix.glasses.data.dao.transcript.TranscriptDao_Impl
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class TranscriptDatabase_Impl : TranscriptDatabase() {
  /**
   * lazy makes one TranscriptDao_Impl per database object, created on the first transcriptDao()
   * call; the default lazy mode is synchronized, so concurrent first callers get the same DAO.
   */
  private val _transcriptDao: Lazy<TranscriptDao> = lazy {
    TranscriptDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 1 matches the @Database version, and the first hash string is the same one stored
    // into room_master_table in createAllTables, so a file created here passes Room's identity
    // check on later opens.
    val _openDelegate = object : RoomOpenDelegate(1, "52a01f9ff5b37561b3d6dcf3b47424a4", "ad099046a8a6a2f298d980e18fae0c31") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Every column is NOT NULL and id uses AUTOINCREMENT, so SQLite never hands out the id of
        // a deleted row again; this column list must stay in step with the Column entries in
        // onValidateSchema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `transcripts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sessionId` TEXT NOT NULL, `sourceLanguage` TEXT NOT NULL, `targetLanguage` TEXT NOT NULL, `sourceText` TEXT NOT NULL, `translatedText` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single hash row even if table creation runs again on the same
        // file.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '52a01f9ff5b37561b3d6dcf3b47424a4')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Only the data table is dropped; room_master_table is left in place.
        connection.execSQL("DROP TABLE IF EXISTS `transcripts`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts change tracking on this connection so observers of `transcripts` hear about later
        // writes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Each Column gives name, SQL type, notNull and primary key position: 1 for id, 0 for the
      // rest. For example, a stored file where sourceText allowed NULL would differ in notNull,
      // equals would fail, and the open reports Expected and Found.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsTranscripts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTranscripts.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTranscripts.put("sessionId", TableInfo.Column("sessionId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTranscripts.put("sourceLanguage", TableInfo.Column("sourceLanguage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTranscripts.put("targetLanguage", TableInfo.Column("targetLanguage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTranscripts.put("sourceText", TableInfo.Column("sourceText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTranscripts.put("translatedText", TableInfo.Column("translatedText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTranscripts.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTranscripts.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTranscripts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTranscripts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTranscripts: TableInfo = TableInfo("transcripts", _columnsTranscripts, _foreignKeysTranscripts, _indicesTranscripts)
        // Reads the table's real layout from the open file.
        val _existingTranscripts: TableInfo = read(connection, "transcripts")
        if (!_infoTranscripts.equals(_existingTranscripts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |transcripts(com.lorrorix.glasses.data.dao.transcript.TranscriptEntity).
              | Expected:
              |""".trimMargin() + _infoTranscripts + """
              |
              | Found:
              |""".trimMargin() + _existingTranscripts)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Empty shadow-table and view maps, so only `transcripts` itself is watched.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "transcripts")
  }

  public override fun clearAllTables() {
    // Clears only the `transcripts` rows; the table itself stays.
    super.performClear(false, "transcripts")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val __typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Converters are keyed by the DAO interface and listed by TranscriptDao_Impl itself.
    __typeConvertersMap.put(TranscriptDao::class, TranscriptDao_Impl.getRequiredConverters())
    return __typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val __autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return __autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Every call returns the same DAO held by the lazy field.
   */
  public override fun transcriptDao(): TranscriptDao = _transcriptDao.value
}
