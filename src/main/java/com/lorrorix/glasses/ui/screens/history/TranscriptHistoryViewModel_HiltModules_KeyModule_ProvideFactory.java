/*
 * Exposes KeyModule.provide() as a Factory<Boolean> backed by one shared instance; get() boxes the
 * constant true that marks TranscriptHistoryViewModel in the key set.
 */
package com.lorrorix.glasses.ui.screens.history;

import dagger.internal.Factory;

public final class TranscriptHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TranscriptHistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TranscriptHistoryViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder class delays creating INSTANCE until create() first reads it, and the JVM runs that
   * initialization once.
   */
  private static final class InstanceHolder {
    private static final TranscriptHistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TranscriptHistoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
