package com.lorrorix.glasses.utility.translation

/**
 * The states TextTranslationManager.downloadModel emits: ModelDownloading first, then Success or
 * Error.
 */
sealed interface ModelDownloadState {
    data object ModelDownloading : ModelDownloadState

    data class Success(val message: String) : ModelDownloadState

    data class Error(val message: String) : ModelDownloadState
}
