/*
 * Creates PreferencesDataStore instances for Dagger, pulling the DataStore from a provider
 * whenever one is built.
 */
package com.lorrorix.glasses.data.datastore;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferencesDataStore_Factory implements Factory<PreferencesDataStore> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public PreferencesDataStore_Factory(Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public PreferencesDataStore get() {
    // Asks the provider on each call rather than at construction, so the factory can exist before
    // the DataStore does and caches nothing itself.
    return newInstance(dataStoreProvider.get());
  }

  public static PreferencesDataStore_Factory create(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new PreferencesDataStore_Factory(dataStoreProvider);
  }

  /**
   * Usable without a provider when the DataStore is already in hand; each call builds a new
   * PreferencesDataStore.
   */
  public static PreferencesDataStore newInstance(DataStore<Preferences> dataStore) {
    return new PreferencesDataStore(dataStore);
  }
}
