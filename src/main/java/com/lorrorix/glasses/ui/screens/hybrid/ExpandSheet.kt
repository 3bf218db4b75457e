/*
 * Expands the scaffold's bottom sheet, suspending until done; call it from a coroutine.
 */
package com.lorrorix.glasses.ui.screens.hybrid

import androidx.compose.material3.BottomSheetScaffoldState

internal suspend fun expandSheet(
    sheetState: BottomSheetScaffoldState,
) {
    sheetState.bottomSheetState.expand()
}
