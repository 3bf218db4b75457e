/*
 * Backs the transcript history screen. The search query passes through a 300 ms debounce and then
 * to either the full transcript list or a repository search, and the newest list is shared as a
 * state flow. One collector job turns each list into a loading, empty or success UI state, and a
 * refresh replaces that job. Screen intents change the query or selection, or start deletes on the
 * IO dispatcher, which clear a matching selection on success or set an error state on failure.
 */
package com.lorrorix.glasses.ui.screens.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorrorix.glasses.data.dao.transcript.TranscriptModel
import com.lorrorix.glasses.data.repository.TranscriptRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class TranscriptHistoryViewModel @Inject constructor(
    private val transcriptRepository: TranscriptRepository
) : ViewModel() {

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /**
     * If "ab" and then "abc" arrive within 300 ms, only "abc" is queried, and flatMapLatest drops
     * the flow of an earlier query. A blank query such as "  " loads all transcripts. The upstream
     * stays alive for 5 s after the last subscriber leaves.
     */
    val transcripts = _searchQuery
        .debounce(300)
        .flatMapLatest { query ->
            if (query.isBlank()) {
                transcriptRepository.getAllTranscripts()
            } else {
                transcriptRepository.searchTranscripts(query)
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    /**
     * Stays Loading until the collector in loadTranscripts receives its first list.
     */
    private val _uiState = MutableStateFlow<HistoryUiState>(HistoryUiState.Loading)
    val uiState: StateFlow<HistoryUiState> = _uiState.asStateFlow()

    private val _selectedTranscript = MutableStateFlow<TranscriptModel?>(null)
    val selectedTranscript: StateFlow<TranscriptModel?> = _selectedTranscript.asStateFlow()

    init {
        loadTranscripts()
    }

    fun handleIntent(intent: HistoryIntent) {
        when (intent) {
            is HistoryIntent.SearchTranscripts -> {
                // Setting the query is enough, because the running collector observes transcripts,
                // which re-queries after the debounce.
                _searchQuery.value = intent.query
            }
            is HistoryIntent.SelectTranscript -> {
                _selectedTranscript.value = intent.transcript
            }
            is HistoryIntent.DeleteTranscript -> {
                deleteTranscript(intent.transcript)
            }
            HistoryIntent.DeleteAllTranscripts -> {
                deleteAllTranscripts()
            }
            HistoryIntent.ClearSelection -> {
                _selectedTranscript.value = null
            }
            HistoryIntent.Refresh -> {
                loadTranscripts()
            }
        }
    }

    // The one list collector; a refresh replaces it.
    private var loadJob: Job? = null

    private fun loadTranscripts() {
        // Cancelling first keeps two collectors from racing to write uiState.
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            if (!isActive) return@launch
            _uiState.value = HistoryUiState.Loading

            // The first value is the initial empty list, so the state becomes Empty until the
            // repository emits. This collect does not return while the job is active.
            transcripts.collect { transcriptList ->
                _uiState.value = if (transcriptList.isEmpty()) {
                    HistoryUiState.Empty
                } else {
                    HistoryUiState.Success(transcripts = transcriptList)
                }
            }
        }
    }

    private fun deleteTranscript(transcript: TranscriptModel) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = transcriptRepository.deleteTranscript(transcript)
            if (result.isSuccess) {
                // If deleted transcript was selected, clear selection
                if (_selectedTranscript.value?.id == transcript.id) {
                    _selectedTranscript.value = null
                }
            } else {
                // This error stays until the collector's next list replaces it.
                _uiState.value = HistoryUiState.Error(
                    result.exceptionOrNull()?.message ?: "Failed to delete transcript"
                )
            }
        }
    }

    private fun deleteAllTranscripts() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = transcriptRepository.deleteAllTranscripts()
            if (result.isSuccess) {
                // The selection is cleared whether or not one existed.
                _selectedTranscript.value = null
            } else {
                _uiState.value = HistoryUiState.Error(
                    result.exceptionOrNull()?.message ?: "Failed to delete all transcripts"
                )
            }
        }
    }
}
