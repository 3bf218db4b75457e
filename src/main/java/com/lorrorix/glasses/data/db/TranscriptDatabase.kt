package com.lorrorix.glasses.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.lorrorix.glasses.data.dao.transcript.TranscriptDao
import com.lorrorix.glasses.data.dao.transcript.TranscriptEntity

@Database(
		entities = [TranscriptEntity::class],
		version = 1,
		exportSchema = false,
)
abstract class TranscriptDatabase : RoomDatabase() {
	
	abstract fun transcriptDao(): TranscriptDao
	
	companion object {
		/**
		 * Volatile so a database published by one thread is seen by others that read INSTANCE
		 * without taking the lock.
		 */
		@Volatile
		private var INSTANCE: TranscriptDatabase? = null
		
		fun getInstance(context: Context): TranscriptDatabase {
			return INSTANCE ?: synchronized(this) {
				// Uses the application context so the shared database never holds on to an
				// Activity. Destructive fallback wipes saved transcripts when the version changes
				// without a migration. INSTANCE is checked again under the lock, so that two first
				// callers build one database.
				INSTANCE ?: Room.databaseBuilder(
						context.applicationContext,
						TranscriptDatabase::class.java,
						"app_database",
				)
					.fallbackToDestructiveMigration(true)
					.build()
					.also { INSTANCE = it }
			}
		}
	}
}
