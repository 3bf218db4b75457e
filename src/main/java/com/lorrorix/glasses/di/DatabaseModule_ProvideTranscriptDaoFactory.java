/*
 * Supplies the TranscriptDao binding by asking the DatabaseModule singleton to derive a DAO from
 * the TranscriptDatabase that the injected Provider yields. get() resolves the database before
 * calling the module, so requesting a DAO can trigger building the database.
 */
package com.lorrorix.glasses.di;

import com.lorrorix.glasses.data.dao.transcript.TranscriptDao;
import com.lorrorix.glasses.data.db.TranscriptDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideTranscriptDaoFactory implements Factory<TranscriptDao> {
  private final Provider<TranscriptDatabase> databaseProvider;

  public DatabaseModule_ProvideTranscriptDaoFactory(Provider<TranscriptDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public TranscriptDao get() {
    return provideTranscriptDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideTranscriptDaoFactory create(
      Provider<TranscriptDatabase> databaseProvider) {
    return new DatabaseModule_ProvideTranscriptDaoFactory(databaseProvider);
  }

  public static TranscriptDao provideTranscriptDao(TranscriptDatabase database) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // null DAO fails here rather than later inside a repository.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideTranscriptDao(database));
  }
}
