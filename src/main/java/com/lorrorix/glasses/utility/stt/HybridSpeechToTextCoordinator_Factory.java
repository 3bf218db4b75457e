/*
 * Assembles a HybridSpeechToTextCoordinator from three dependencies: the cloud speech manager, the
 * on-device SpeechToTextManager and the network connectivity monitor. Each get call reads all
 * three providers and passes their results, in that order, to newInstance, which calls the
 * constructor.
 */
package com.lorrorix.glasses.utility.stt;

import com.lorrorix.glasses.utility.network.NetworkConnectivityMonitor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HybridSpeechToTextCoordinator_Factory implements Factory<HybridSpeechToTextCoordinator> {
  private final Provider<CloudSpeechToTextManager> cloudSpeechManagerProvider;

  private final Provider<SpeechToTextManager> deviceSpeechManagerProvider;

  private final Provider<NetworkConnectivityMonitor> networkMonitorProvider;

  public HybridSpeechToTextCoordinator_Factory(
      Provider<CloudSpeechToTextManager> cloudSpeechManagerProvider,
      Provider<SpeechToTextManager> deviceSpeechManagerProvider,
      Provider<NetworkConnectivityMonitor> networkMonitorProvider) {
    this.cloudSpeechManagerProvider = cloudSpeechManagerProvider;
    this.deviceSpeechManagerProvider = deviceSpeechManagerProvider;
    this.networkMonitorProvider = networkMonitorProvider;
  }

  @Override
  public HybridSpeechToTextCoordinator get() {
    // The providers are read left to right, so the cloud manager is fetched first, and if any
    // provider throws, no coordinator is built.
    return newInstance(cloudSpeechManagerProvider.get(), deviceSpeechManagerProvider.get(), networkMonitorProvider.get());
  }

  /**
   * create only wraps the providers and fetches nothing until get runs, so the factory can be
   * wired before its dependencies exist.
   */
  public static HybridSpeechToTextCoordinator_Factory create(
      Provider<CloudSpeechToTextManager> cloudSpeechManagerProvider,
      Provider<SpeechToTextManager> deviceSpeechManagerProvider,
      Provider<NetworkConnectivityMonitor> networkMonitorProvider) {
    return new HybridSpeechToTextCoordinator_Factory(cloudSpeechManagerProvider, deviceSpeechManagerProvider, networkMonitorProvider);
  }

  public static HybridSpeechToTextCoordinator newInstance(
      CloudSpeechToTextManager cloudSpeechManager, SpeechToTextManager deviceSpeechManager,
      NetworkConnectivityMonitor networkMonitor) {
    return new HybridSpeechToTextCoordinator(cloudSpeechManager, deviceSpeechManager, networkMonitor);
  }
}
