/*
 * Models the history screen as exactly one of four states: loading, a transcript list, empty, or
 * an error carrying its message.
 */
package com.lorrorix.glasses.ui.screens.history

import com.lorrorix.glasses.data.dao.transcript.TranscriptModel

sealed interface HistoryUiState {

    data object Loading : HistoryUiState

    data class Success(
        val transcripts: List<TranscriptModel>
    ) :
        HistoryUiState

    data object Empty : HistoryUiState

    data class Error(

        val message: String
    ) :
        HistoryUiState
}
