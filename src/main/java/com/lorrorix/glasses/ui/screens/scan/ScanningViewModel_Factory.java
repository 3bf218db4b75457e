/*
 * Builds ScanningViewModel instances for Dagger. Each get call takes a BleManager from the
 * provider and passes it to the ViewModel constructor through newInstance.
 */
package com.lorrorix.glasses.ui.screens.scan;

import com.lorrorix.glasses.bluetooth.core.BleManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScanningViewModel_Factory implements Factory<ScanningViewModel> {
  private final Provider<BleManager> bleManagerProvider;

  public ScanningViewModel_Factory(Provider<BleManager> bleManagerProvider) {
    this.bleManagerProvider = bleManagerProvider;
  }

  @Override
  public ScanningViewModel get() {
    // A new ViewModel is built on every call, while the provider's binding decides whether the
    // BleManager is shared.
    return newInstance(bleManagerProvider.get());
  }

  public static ScanningViewModel_Factory create(Provider<BleManager> bleManagerProvider) {
    return new ScanningViewModel_Factory(bleManagerProvider);
  }

  public static ScanningViewModel newInstance(BleManager bleManager) {
    return new ScanningViewModel(bleManager);
  }
}
