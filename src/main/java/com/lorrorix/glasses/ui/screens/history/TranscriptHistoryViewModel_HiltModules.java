/*
 * Registers TranscriptHistoryViewModel with Hilt's view model lookup through two Dagger modules
 * sharing one class key. BindsModule adds the view model to the HiltViewModelMap map of ViewModel,
 * and KeyModule adds a true entry to the matching key set.
 */
package com.lorrorix.glasses.ui.screens.history;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TranscriptHistoryViewModel_HiltModules {
  /**
   * Private constructor: the outer class only groups the two nested modules.
   */
  private TranscriptHistoryViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(TranscriptHistoryViewModel.class)
    public abstract ViewModel binds(TranscriptHistoryViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(TranscriptHistoryViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
