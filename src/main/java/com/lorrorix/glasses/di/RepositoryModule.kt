/*
 * Binds TranscriptRepository as the object injected wherever ITranscriptRepository is requested.
 */
package com.lorrorix.glasses.di

import com.lorrorix.glasses.data.repository.ITranscriptRepository
import com.lorrorix.glasses.data.repository.TranscriptRepository
import dagger.Binds
import dagger.Module

@Module
interface RepositoryModule {

    @Binds
	fun bindsTranscription(impl: TranscriptRepository): ITranscriptRepository
}
