/*
 * Draws the history screen from three view model flows (list state, search text and selected
 * transcript) and sends every user action back as a HistoryIntent. The scaffold body shows either
 * one transcript's detail or the search field above a spinner, an empty message, an error or the
 * list. Rows, dates, detail and the empty message are split into private composables that take
 * plain values and callbacks.
 */
package com.lorrorix.glasses.ui.screens.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lorrorix.glasses.R
import com.lorrorix.glasses.data.dao.transcript.TranscriptModel
import com.lorrorix.glasses.ui.providers.LocalNavigationProvider

/**
 * Saved transcripts, newest first, with search; a selected transcript replaces the list until it
 * is closed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TranscriptHistoryScreen(viewModel: TranscriptHistoryViewModel = hiltViewModel()) {
    val navController = LocalNavigationProvider.current
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so these
    // values stop updating while the screen is in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val searchQuery by viewModel.searchQuery.collectAsStateWithLifecycle()
    val selectedTranscript by viewModel.selectedTranscript.collectAsStateWithLifecycle()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Transcript History") },
                navigationIcon = {
                    IconButton(onClick = { navController.navigateUp() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    if (uiState is HistoryUiState.Success) {
                        IconButton(onClick = { viewModel.handleIntent(HistoryIntent.DeleteAllTranscripts) }) {
                            Icon(Icons.Default.Delete, contentDescription = "Delete all")
                        }
                    }
                },
            )
        },
    ) { padding ->
        val selected = selectedTranscript
        // selected is a local copy of the delegated state, so the null check can smart-cast it for
        // the call below.
        if (selected != null) {
            TranscriptDetail(
                transcript = selected,
                onClose = { viewModel.handleIntent(HistoryIntent.ClearSelection) },
                modifier = Modifier.padding(padding),
            )
            // Returning from the content lambda skips the search field and the list entirely while
            // a detail is open.
            return@Scaffold
        }
        Column(modifier = Modifier.padding(padding).fillMaxSize()) {
            // The field shows searchQuery from the view model and each keystroke becomes a
            // SearchTranscripts intent, so typed text only appears once the view model updates
            // that flow.
            OutlinedTextField(
                value = searchQuery,
                onValueChange = { viewModel.handleIntent(HistoryIntent.SearchTranscripts(it)) },
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                placeholder = { Text("Search transcripts") },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                singleLine = true,
            )
            when (val state = uiState) {
                HistoryUiState.Loading -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                    CircularProgressIndicator()
                }
                // A blank query counts as no search. A query of only spaces therefore gets the
                // "nothing saved yet" wording and icon rather than the no-match ones.
                HistoryUiState.Empty -> EmptyHistory(isSearch = searchQuery.isNotBlank())
                is HistoryUiState.Error -> Box(Modifier.fillMaxSize().padding(16.dp), Alignment.Center) {
                    Text(state.message, color = MaterialTheme.colorScheme.error)
                }
                is HistoryUiState.Success -> LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Keying rows by id keeps each row's state with its transcript when items are
                    // removed or reordered, for example after a delete. LazyColumn throws if two
                    // items share an id.
                    items(state.transcripts, key = { it.id }) { transcript ->
                        TranscriptRow(
                            transcript = transcript,
                            onOpen = { viewModel.handleIntent(HistoryIntent.SelectTranscript(transcript)) },
                            onDelete = { viewModel.handleIntent(HistoryIntent.DeleteTranscript(transcript)) },
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun TranscriptRow(transcript: TranscriptModel, onOpen: () -> Unit, onDelete: () -> Unit) {
    // The whole card opens the transcript, while the delete button inside it takes its own clicks.
    Card(onClick = onOpen, modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            TranscriptDate(transcript)
            Text(transcript.previewText, style = MaterialTheme.typography.bodyLarge)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the word count the remaining width, which pushes the delete
                // button to the row's end.
                Text(
                    "${transcript.wordCount} words",
                    style = MaterialTheme.typography.labelMedium,
                    modifier = Modifier.weight(1f),
                )
                IconButton(onClick = onDelete) {
                    Icon(Icons.Default.Delete, contentDescription = "Delete transcript")
                }
            }
        }
    }
}

@Composable
private fun TranscriptDate(transcript: TranscriptModel) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            ImageVector.vectorResource(R.drawable.calendar),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Spacer(Modifier.size(8.dp))
        Text(transcript.formattedDate, style = MaterialTheme.typography.labelMedium)
    }
}

@Composable
private fun TranscriptDetail(transcript: TranscriptModel, onClose: () -> Unit, modifier: Modifier) {
    Column(
        modifier = modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The date takes the leftover width so the close button stays at the right edge.
            Box(Modifier.weight(1f)) { TranscriptDate(transcript) }
            IconButton(onClick = onClose) {
                Icon(ImageVector.vectorResource(R.drawable.close), contentDescription = "Close")
            }
        }
        Text(transcript.sourceText, style = MaterialTheme.typography.bodyLarge)
        // A blank translation hides both the divider and the second text, so an untranslated
        // transcript shows its source text alone.
        if (transcript.translatedText.isNotBlank()) {
            HorizontalDivider()
            Text(transcript.translatedText, style = MaterialTheme.typography.bodyLarge)
        }
    }
}

@Composable
private fun EmptyHistory(isSearch: Boolean) {
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // isSearch chooses between the no-match icon and text and the nothing-saved ones.
        Icon(
            ImageVector.vectorResource(if (isSearch) R.drawable.search_off else R.drawable.history_edu),
            contentDescription = null,
            modifier = Modifier.size(64.dp),
        )
        Spacer(Modifier.size(16.dp))
        Text(if (isSearch) "No transcripts match your search" else "No transcripts saved yet")
    }
}
