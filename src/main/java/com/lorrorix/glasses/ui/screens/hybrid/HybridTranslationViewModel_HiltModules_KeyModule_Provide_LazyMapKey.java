package com.lorrorix.glasses.ui.screens.hybrid;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * The class name behind HybridTranslationViewModel's @LazyClassKey, read by the component's view model maps.
 */
@IdentifierNameString
public final class HybridTranslationViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static HybridTranslationViewModel keepFieldType;

  public static String lazyClassKeyName = "com.lorrorix.glasses.ui.screens.hybrid.HybridTranslationViewModel";
}
