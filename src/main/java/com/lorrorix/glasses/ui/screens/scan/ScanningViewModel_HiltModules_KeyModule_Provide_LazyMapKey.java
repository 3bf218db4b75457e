package com.lorrorix.glasses.ui.screens.scan;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * The class name behind ScanningViewModel's @LazyClassKey, read by the component's view model maps.
 */
@IdentifierNameString
public final class ScanningViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static ScanningViewModel keepFieldType;

  public static String lazyClassKeyName = "com.lorrorix.glasses.ui.screens.scan.ScanningViewModel";
}
