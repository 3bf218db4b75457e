/*
 * Defines the actions the history screen can send: refresh, delete one or all transcripts, search
 * by query text, and select a transcript or clear the selection.
 */
package com.lorrorix.glasses.ui.screens.history

import com.lorrorix.glasses.data.dao.transcript.TranscriptModel

sealed interface HistoryIntent {
    data object Refresh : HistoryIntent

    data object DeleteAllTranscripts : HistoryIntent

    data class DeleteTranscript(

        val transcript: TranscriptModel
    ) : HistoryIntent

    data class SearchTranscripts(
        val query: String
    ) : HistoryIntent

    data class SelectTranscript(
        val transcript: TranscriptModel
    ) :
        HistoryIntent

    data object ClearSelection : HistoryIntent
}
