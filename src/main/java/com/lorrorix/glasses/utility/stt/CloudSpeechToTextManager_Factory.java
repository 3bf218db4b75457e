/*
 * Dagger factory that creates a new CloudSpeechToTextManager on each get call, using the Context
 * from its provider.
 */
package com.lorrorix.glasses.utility.stt;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CloudSpeechToTextManager_Factory implements Factory<CloudSpeechToTextManager> {
  private final Provider<Context> contextProvider;

  public CloudSpeechToTextManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CloudSpeechToTextManager get() {
    // The provider is read at get time rather than at construction, so the Context is resolved
    // only when a manager is requested.
    return newInstance(contextProvider.get());
  }

  public static CloudSpeechToTextManager_Factory create(Provider<Context> contextProvider) {
    return new CloudSpeechToTextManager_Factory(contextProvider);
  }

  public static CloudSpeechToTextManager newInstance(Context context) {
    return new CloudSpeechToTextManager(context);
  }
}
