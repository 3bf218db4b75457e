/*
 * Wraps KeyModule.provide() in a Factory<Boolean>. create() returns one shared instance, which
 * works because the factory holds no state, and get() boxes the true flag.
 */
package com.lorrorix.glasses.ui.screens.hybrid;

import dagger.internal.Factory;

public final class HybridTranslationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static HybridTranslationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return HybridTranslationViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy holder: the JVM builds INSTANCE once, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final HybridTranslationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HybridTranslationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
