/*
 * Drives the live translation screen from two view model flows, the transcription state and the
 * translation model state, plus properties read directly from the view model. Every control goes
 * through HandleIntentAction as a LiveTranslateIntent. eventFlow feeds toasts, and PerformCleanUp
 * is sent on dispose only if this screen's back stack entry is gone. The body stacks a
 * model-download card, a dismissible error, a speech-source icon and the text, with the
 * translation below when it is on. The sheet holds the mic button, three toggle cards and a test
 * button.
 */
package com.lorrorix.glasses.ui.screens.hybrid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lorrorix.glasses.R
import com.lorrorix.glasses.ui.navigation.NavigationEvent
import com.lorrorix.glasses.ui.navigation.handleNavigation
import com.lorrorix.glasses.ui.providers.LocalNavigationProvider
import com.lorrorix.glasses.ui.providers.withFontScale
import com.lorrorix.glasses.utility.stt.CloudLanguageConfig
import com.lorrorix.glasses.utility.stt.SpeechSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Live transcription: the text so far with its source, and a bottom sheet with the microphone and
 * the glasses' controls. The view model is cleaned up once the screen is left.
 */
@Composable
fun HybridTranslationScreen(viewModel: HybridTranslationViewModel = hiltViewModel()) {
    val handleIntent = HandleIntentAction(viewModel)
    val state by viewModel.liveTranslationState.collectAsStateWithLifecycle()
    val modelState by viewModel.translationUiState.collectAsStateWithLifecycle()
    val navController = LocalNavigationProvider.current
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val scaffoldState = rememberBottomSheetScaffoldState()
    val scope = rememberCoroutineScope()

    // Events are emitted from IO threads; toasts need the main thread.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.Main) { viewModel.eventFlow.collect(ShowToastCollector(context)) }
    }

    // Left for good once its entry is off the back stack; going to Settings keeps it there.
    DisposableEffect(Unit) {
        onDispose {
            // The check is by identity against LocalLifecycleOwner, which under navigation-compose
            // is this screen's NavBackStackEntry, so it asks whether this exact entry is still on
            // the stack.
            if (navController.currentBackStack.value.none { it === lifecycleOwner }) {
                handleIntent(LiveTranslateIntent.PerformCleanUp)
            }
        }
    }

    // The top bar's options button expands the sheet through this same scaffoldState, from a
    // coroutine launched in the remembered scope.
    BottomSheetScaffold(
        scaffoldState = scaffoldState,
        // The peek shows the microphone; the glasses' controls are below it.
        sheetPeekHeight = 136.dp,
        topBar = {
            TopAppBar(
                title = { Text("Live Translation") },
                actions = {
                    IconButton(onClick = { scope.launch { expandSheet(scaffoldState) } }) {
                        Icon(ImageVector.vectorResource(R.drawable.dual_mode), contentDescription = "Glasses options")
                    }
                    IconButton(onClick = { handleIntent(LiveTranslateIntent.ClearText) }, content = clearTextIcon)
                    IconButton(
                        onClick = { navController.handleNavigation(NavigationEvent.ToSettingsScreen) },
                        content = settingsIcon,
                    )
                },
            )
        },
        sheetContent = {
            Column(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The icon and its description follow state.isListening, so they flip once the
                // view model updates its state, not on the click itself.
                FloatingActionButton(
                    onClick = { handleIntent(LiveTranslateIntent.ToggleMicrophone) },
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                ) {
                    Icon(
                        ImageVector.vectorResource(if (state.isListening) R.drawable.stop_mic else R.drawable.start_mic),
                        contentDescription = if (state.isListening) "Stop listening" else "Start listening",
                        modifier = Modifier.size(32.dp),
                    )
                }
                // A card shows as on when its flag is true. This one reads the state flow, while
                // the Translation card below reads a view model property.
                ToggleCard("Translate mode", state.bleTranslationView, R.drawable.translate_mode) {
                    handleIntent(LiveTranslateIntent.ToggleTranslateMode)
                }
                ToggleCard("Translation", viewModel.withTranslation, R.drawable.translate) {
                    handleIntent(LiveTranslateIntent.ToggleWithTranslation)
                }
                // The card is labelled with the current config's model name and shows as on only
                // for ENGLISH_IN; every other config shows it as off.
                ToggleCard(
                    viewModel.languageConfig.model,
                    viewModel.languageConfig == CloudLanguageConfig.ENGLISH_IN,
                    R.drawable.language_model,
                ) {
                    handleIntent(LiveTranslateIntent.ToggleLanguageModel)
                }
                OutlinedButton(onClick = { handleIntent(LiveTranslateIntent.TestBleTranslation) }) {
                    Icon(ImageVector.vectorResource(R.drawable.ic_science), contentDescription = null)
                    Text("Test", modifier = Modifier.padding(start = 8.dp))
                }
            }
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            if (modelState is TranslationModelState.ModelDownloading) modelDownloadCard()

            // The error card stays until state.errorMessage becomes null; its dismiss button sends
            // ClearError for the view model to do that.
            state.errorMessage?.let { message ->
                Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)) {
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(start = 12.dp)) {
                        Icon(
                            ImageVector.vectorResource(R.drawable.error),
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.onErrorContainer,
                        )
                        Text(
                            message,
                            modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
                            color = MaterialTheme.colorScheme.onErrorContainer,
                            style = MaterialTheme.typography.bodyMedium.withFontScale(),
                        )
                        IconButton(onClick = { handleIntent(LiveTranslateIntent.ClearError) }, content = dismissIcon)
                    }
                }
            }

            // Each SpeechSource maps to an icon and a name, and the name also serves as the icon's
            // content description.
            val (sourceIcon, sourceName) = when (state.source) {
                SpeechSource.CLOUD -> R.drawable.cloud_stt to "Cloud speech"
                SpeechSource.DEVICE -> R.drawable.device_stt to "Device speech"
                SpeechSource.UNKNOWN -> R.drawable.unknown_stt to "Unknown source"
            }
            Icon(ImageVector.vectorResource(sourceIcon), contentDescription = sourceName)

            // weight(1f) gives the text column whatever height is left after the cards and icon,
            // and it scrolls within that height when the text grows longer.
            Column(
                modifier = Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                TranscriptText(state.finalText, state.partialText)
                // The same withTranslation flag that lights the Translation card decides whether
                // the translated text is shown.
                if (viewModel.withTranslation) {
                    TranscriptText(state.translatedFinalText, state.translatedPartialText)
                }
            }
        }
    }
}

/**
 * The final text, then the partial text after it in a lighter colour, as one text.
 */
@Composable
private fun TranscriptText(finalText: String, partialText: String) {
    // Partial text uses onSurface at 60% opacity. For example, final "Hello " and partial "wor"
    // read as "Hello wor" with "wor" dimmed.
    val partialColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
    Text(
        buildAnnotatedString {
            append(finalText)
            // Only text appended inside withStyle gets the span, so the final text keeps the
            // style's default colour.
            withStyle(SpanStyle(color = partialColor)) { append(partialText) }
        },
        style = MaterialTheme.typography.headlineSmall.withFontScale(),
    )
}

@Composable
private fun ToggleCard(label: String, isEnabled: Boolean, icon: Int, onClick: () -> Unit) {
    // Colours go in pairs, primary with onPrimary when enabled and surfaceVariant with
    // onSurfaceVariant when not, so the label contrasts with whichever container is shown.
    Card(
        onClick = onClick,
        colors = CardDefaults.cardColors(
            containerColor = if (isEnabled) MaterialTheme.colorScheme.primary
            else MaterialTheme.colorScheme.surfaceVariant,
        ),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(end = 12.dp)) {
            // The trailing () calls the result of ToggleCardIcon right away, placing the icon
            // before the label.
            ToggleCardIcon(isEnabled, ImageVector.vectorResource(icon))()
            Text(
                label,
                color = if (isEnabled) MaterialTheme.colorScheme.onPrimary
                else MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelLarge.withFontScale(),
            )
        }
    }
}
