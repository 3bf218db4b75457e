/*
 * Builds HomeViewModel from a BleManager obtained through the injected Provider. create() stores
 * the provider, and each get() resolves a BleManager and constructs the view model through
 * newInstance.
 */
package com.lorrorix.glasses.ui.screens.home;

import com.lorrorix.glasses.bluetooth.core.BleManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<BleManager> bleManagerProvider;

  public HomeViewModel_Factory(Provider<BleManager> bleManagerProvider) {
    this.bleManagerProvider = bleManagerProvider;
  }

  @Override
  public HomeViewModel get() {
    return newInstance(bleManagerProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<BleManager> bleManagerProvider) {
    return new HomeViewModel_Factory(bleManagerProvider);
  }

  /**
   * Static path for callers that already hold a BleManager and need no Provider.
   */
  public static HomeViewModel newInstance(BleManager bleManager) {
    return new HomeViewModel(bleManager);
  }
}
