package com.lorrorix.glasses.ui.screens.history;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * The class name behind TranscriptHistoryViewModel's @LazyClassKey, read by the component's view model maps.
 */
@IdentifierNameString
public final class TranscriptHistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static TranscriptHistoryViewModel keepFieldType;

  public static String lazyClassKeyName = "com.lorrorix.glasses.ui.screens.history.TranscriptHistoryViewModel";
}
