/*
 * Returns a lambda that forwards each intent to the view model's handleIntent.
 */
package com.lorrorix.glasses.ui.screens.hybrid

internal inline fun HandleIntentAction(
    viewModel: HybridTranslationViewModel,
) : (LiveTranslateIntent) -> Unit {
    return { intent -> viewModel.handleIntent(intent) }
}
