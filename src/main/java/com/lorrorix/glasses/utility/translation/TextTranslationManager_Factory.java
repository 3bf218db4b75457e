/*
 * Dagger factory that builds a new TextTranslationManager on every get call, using the Context
 * from its provider.
 */
package com.lorrorix.glasses.utility.translation;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TextTranslationManager_Factory implements Factory<TextTranslationManager> {
  private final Provider<Context> contextProvider;

  public TextTranslationManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TextTranslationManager get() {
    return newInstance(contextProvider.get());
  }

  public static TextTranslationManager_Factory create(Provider<Context> contextProvider) {
    return new TextTranslationManager_Factory(contextProvider);
  }

  /**
   * newInstance takes the Context directly instead of through the provider, so a manager can be
   * built outside the injection graph.
   */
  public static TextTranslationManager newInstance(Context context) {
    return new TextTranslationManager(context);
  }
}
