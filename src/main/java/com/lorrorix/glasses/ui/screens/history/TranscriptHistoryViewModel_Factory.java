/*
 * Creates TranscriptHistoryViewModel instances from a Provider of the concrete
 * TranscriptRepository. create() wraps the provider once; each get() then resolves a repository
 * and passes it through newInstance, which calls the view model constructor.
 */
package com.lorrorix.glasses.ui.screens.history;

import com.lorrorix.glasses.data.repository.TranscriptRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TranscriptHistoryViewModel_Factory implements Factory<TranscriptHistoryViewModel> {
  private final Provider<TranscriptRepository> transcriptRepositoryProvider;

  public TranscriptHistoryViewModel_Factory(
      Provider<TranscriptRepository> transcriptRepositoryProvider) {
    this.transcriptRepositoryProvider = transcriptRepositoryProvider;
  }

  @Override
  public TranscriptHistoryViewModel get() {
    // The repository is fetched on each get(), so every new view model gets whatever instance the
    // repository binding hands out at that moment.
    return newInstance(transcriptRepositoryProvider.get());
  }

  public static TranscriptHistoryViewModel_Factory create(
      Provider<TranscriptRepository> transcriptRepositoryProvider) {
    return new TranscriptHistoryViewModel_Factory(transcriptRepositoryProvider);
  }

  public static TranscriptHistoryViewModel newInstance(TranscriptRepository transcriptRepository) {
    return new TranscriptHistoryViewModel(transcriptRepository);
  }
}
