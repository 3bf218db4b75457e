/*
 * Builds a TranscriptRepository from a TranscriptDao obtained through a Provider. get() resolves
 * the DAO on every call and passes it to newInstance, which callers already holding a DAO can also
 * use directly.
 */
package com.lorrorix.glasses.data.repository;

import com.lorrorix.glasses.data.dao.transcript.TranscriptDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TranscriptRepository_Factory implements Factory<TranscriptRepository> {
  private final Provider<TranscriptDao> transcriptDaoProvider;

  public TranscriptRepository_Factory(Provider<TranscriptDao> transcriptDaoProvider) {
    this.transcriptDaoProvider = transcriptDaoProvider;
  }

  @Override
  public TranscriptRepository get() {
    // The DAO is looked up per get(), so whether repositories share one DAO depends on that
    // binding's scope, not on this factory.
    return newInstance(transcriptDaoProvider.get());
  }

  public static TranscriptRepository_Factory create(
      Provider<TranscriptDao> transcriptDaoProvider) {
    return new TranscriptRepository_Factory(transcriptDaoProvider);
  }

  public static TranscriptRepository newInstance(TranscriptDao transcriptDao) {
    return new TranscriptRepository(transcriptDao);
  }
}
