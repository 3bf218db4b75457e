/*
 * Registers HybridTranslationViewModel for Hilt's view model lookup. BindsModule contributes the
 * view model to the HiltViewModelMap map of ViewModel, and KeyModule contributes true to the key
 * set, both under the same class key.
 */
package com.lorrorix.glasses.ui.screens.hybrid;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class HybridTranslationViewModel_HiltModules {
  private HybridTranslationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(HybridTranslationViewModel.class)
    public abstract ViewModel binds(HybridTranslationViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(HybridTranslationViewModel.class)
    public static boolean provide() {
      // Always true; only the class key tells this entry apart from other view models' entries.
      return true;
    }
  }
}
