/*
 * Dagger factory that hands out the preferences DataStore. get reads the application Context from
 * its provider and passes it to DatabaseModule.providePreferencesDataStore. The static method
 * throws if that provider method returns null. create and the static method let a component either
 * build this factory or call the provider directly.
 */
package com.lorrorix.glasses.di;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvidePreferencesDataStoreFactory implements Factory<DataStore<Preferences>> {
  private final Provider<Context> appContextProvider;

  public DatabaseModule_ProvidePreferencesDataStoreFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public DataStore<Preferences> get() {
    return providePreferencesDataStore(appContextProvider.get());
  }

  public static DatabaseModule_ProvidePreferencesDataStoreFactory create(
      Provider<Context> appContextProvider) {
    return new DatabaseModule_ProvidePreferencesDataStoreFactory(appContextProvider);
  }

  public static DataStore<Preferences> providePreferencesDataStore(Context appContext) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePreferencesDataStore(appContext));
  }
}
