/*
 * Registers ScanningViewModel with Hilt's ViewModel lookup. BindsModule puts it into the
 * class-keyed ViewModel map, and KeyModule adds the same class to the key set that marks
 * Hilt-injected ViewModels.
 */
package com.lorrorix.glasses.ui.screens.scan;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ScanningViewModel_HiltModules {
  private ScanningViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(ScanningViewModel.class)
    public abstract ViewModel binds(ScanningViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(ScanningViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
