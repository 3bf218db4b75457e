/*
 * Builds SettingsViewModel instances for Dagger from two providers, one for PreferencesDataStore
 * and one for BleManager. Every get call fetches from both and passes the results to the
 * constructor in that order.
 */
package com.lorrorix.glasses.ui.screens.settings;

import com.lorrorix.glasses.bluetooth.core.BleManager;
import com.lorrorix.glasses.data.datastore.PreferencesDataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<PreferencesDataStore> preferencesDataStoreProvider;

  private final Provider<BleManager> bleManagerProvider;

  public SettingsViewModel_Factory(Provider<PreferencesDataStore> preferencesDataStoreProvider,
      Provider<BleManager> bleManagerProvider) {
    this.preferencesDataStoreProvider = preferencesDataStoreProvider;
    this.bleManagerProvider = bleManagerProvider;
  }

  @Override
  public SettingsViewModel get() {
    // The argument order must match the constructor, but the two parameters have different types,
    // so swapping them fails to compile rather than binding wrongly.
    return newInstance(preferencesDataStoreProvider.get(), bleManagerProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<PreferencesDataStore> preferencesDataStoreProvider,
      Provider<BleManager> bleManagerProvider) {
    return new SettingsViewModel_Factory(preferencesDataStoreProvider, bleManagerProvider);
  }

  /**
   * newInstance bypasses the providers, so code that already holds both dependencies can build the
   * ViewModel directly.
   */
  public static SettingsViewModel newInstance(PreferencesDataStore preferencesDataStore,
      BleManager bleManager) {
    return new SettingsViewModel(preferencesDataStore, bleManager);
  }
}
