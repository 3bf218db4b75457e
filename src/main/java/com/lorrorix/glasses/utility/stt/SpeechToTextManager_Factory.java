/*
 * Dagger factory producing a SpeechToTextManager from a provided Context. get fetches the Context
 * and hands it to newInstance.
 */
package com.lorrorix.glasses.utility.stt;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SpeechToTextManager_Factory implements Factory<SpeechToTextManager> {
  private final Provider<Context> contextProvider;

  public SpeechToTextManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SpeechToTextManager get() {
    return newInstance(contextProvider.get());
  }

  /**
   * The static pair lets callers either build the reusable factory with create or build one
   * manager at once with newInstance.
   */
  public static SpeechToTextManager_Factory create(Provider<Context> contextProvider) {
    return new SpeechToTextManager_Factory(contextProvider);
  }

  public static SpeechToTextManager newInstance(Context context) {
    return new SpeechToTextManager(context);
  }
}
