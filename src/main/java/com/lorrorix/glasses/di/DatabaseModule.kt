/*
 * Hilt providers for local storage. The database comes from TranscriptDatabase.getInstance, so
 * Hilt and any direct caller share one instance, and the DAO is taken from that database. A
 * preferences DataStore is built separately from its own file.
 */
package com.lorrorix.glasses.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStoreFile
import com.lorrorix.glasses.data.dao.transcript.TranscriptDao
import com.lorrorix.glasses.data.db.TranscriptDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

@Module
object DatabaseModule {
	
	@Provides
	@Singleton
	fun provideTranscriptDatabase(
		@ApplicationContext context: Context,
    ): TranscriptDatabase = TranscriptDatabase.getInstance(context)

    @Provides
    @Singleton
    fun provideTranscriptDao(database: TranscriptDatabase): TranscriptDao = database.transcriptDao()

	/**
	 * A corrupted preferences file is replaced with empty preferences instead of failing reads.
	 * The IO scope uses a SupervisorJob, so one failed child job does not cancel the others.
	 */
	@Provides
	@Singleton
	fun providePreferencesDataStore(
		@ApplicationContext appContext: Context,
	): DataStore<Preferences> =
		PreferenceDataStoreFactory.create(
			corruptionHandler = ReplaceFileCorruptionHandler(
				produceNewData = { emptyPreferences() },
			),
			scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
			produceFile = { appContext.preferencesDataStoreFile("user_preferences") },
		)
}
