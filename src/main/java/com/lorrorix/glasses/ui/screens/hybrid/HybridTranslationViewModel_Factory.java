/*
 * Assembles HybridTranslationViewModel from four injected dependencies: a speech-to-text
 * coordinator, a text translation manager, the BleManager and a transcript repository interface.
 * create() captures the four providers; get() resolves each once per call and passes them to
 * newInstance, which forwards them to the constructor in the same order.
 */
package com.lorrorix.glasses.ui.screens.hybrid;

import com.lorrorix.glasses.bluetooth.core.BleManager;
import com.lorrorix.glasses.data.repository.ITranscriptRepository;
import com.lorrorix.glasses.utility.stt.HybridSpeechToTextCoordinator;
import com.lorrorix.glasses.utility.translation.TextTranslationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HybridTranslationViewModel_Factory implements Factory<HybridTranslationViewModel> {
  private final Provider<HybridSpeechToTextCoordinator> hybridSpeechCoordinatorProvider;

  private final Provider<TextTranslationManager> textTranslationManagerProvider;

  private final Provider<BleManager> bleManagerProvider;

  /**
   * Typed to the ITranscriptRepository interface, unlike the concrete TranscriptRepository taken
   * by the history view model factory, so the dependency graph needs a binding for that interface.
   */
  private final Provider<ITranscriptRepository> transcriptRepositoryProvider;

  public HybridTranslationViewModel_Factory(
      Provider<HybridSpeechToTextCoordinator> hybridSpeechCoordinatorProvider,
      Provider<TextTranslationManager> textTranslationManagerProvider,
      Provider<BleManager> bleManagerProvider,
      Provider<ITranscriptRepository> transcriptRepositoryProvider) {
    this.hybridSpeechCoordinatorProvider = hybridSpeechCoordinatorProvider;
    this.textTranslationManagerProvider = textTranslationManagerProvider;
    this.bleManagerProvider = bleManagerProvider;
    this.transcriptRepositoryProvider = transcriptRepositoryProvider;
  }

  @Override
  public HybridTranslationViewModel get() {
    // Java evaluates arguments left to right, so the coordinator is resolved first and the
    // repository last; a failure in an earlier provider stops the later ones from being called.
    return newInstance(hybridSpeechCoordinatorProvider.get(), textTranslationManagerProvider.get(), bleManagerProvider.get(), transcriptRepositoryProvider.get());
  }

  public static HybridTranslationViewModel_Factory create(
      Provider<HybridSpeechToTextCoordinator> hybridSpeechCoordinatorProvider,
      Provider<TextTranslationManager> textTranslationManagerProvider,
      Provider<BleManager> bleManagerProvider,
      Provider<ITranscriptRepository> transcriptRepositoryProvider) {
    return new HybridTranslationViewModel_Factory(hybridSpeechCoordinatorProvider, textTranslationManagerProvider, bleManagerProvider, transcriptRepositoryProvider);
  }

  public static HybridTranslationViewModel newInstance(
      HybridSpeechToTextCoordinator hybridSpeechCoordinator,
      TextTranslationManager textTranslationManager, BleManager bleManager,
      ITranscriptRepository transcriptRepository) {
    return new HybridTranslationViewModel(hybridSpeechCoordinator, textTranslationManager, bleManager, transcriptRepository);
  }
}
