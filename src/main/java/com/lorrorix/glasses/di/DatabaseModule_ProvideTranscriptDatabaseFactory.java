/*
 * Supplies the TranscriptDatabase binding. get() takes a Context from the injected Provider and
 * hands it to the DatabaseModule singleton, whose result is what the DAO factory receives as its
 * database.
 */
package com.lorrorix.glasses.di;

import android.content.Context;

import com.lorrorix.glasses.data.db.TranscriptDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideTranscriptDatabaseFactory implements Factory<TranscriptDatabase> {
  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvideTranscriptDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TranscriptDatabase get() {
    return provideTranscriptDatabase(contextProvider.get());
  }

  public static DatabaseModule_ProvideTranscriptDatabaseFactory create(
      Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideTranscriptDatabaseFactory(contextProvider);
  }

  public static TranscriptDatabase provideTranscriptDatabase(Context context) {
    // A null database from the module throws NullPointerException here instead of being injected
    // into the DAO factory.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideTranscriptDatabase(context));
  }
}
