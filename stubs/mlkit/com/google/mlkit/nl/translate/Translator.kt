// Stand-in for ML Kit translation (com.google.mlkit:translate), which no registry here serves:
// only the members TextTranslationManager calls.
package com.google.mlkit.nl.translate

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModelManager
import java.io.Closeable

/**
 * Translates word by word from the pair's word table (WordTables.kt), keeping the words it has no
 * entry for, and the spaces and punctuation between them. A pair without a table keeps every word.
 */
class Translator internal constructor(private val options: TranslatorOptions) : Closeable {
    private val words = wordTables[options.sourceLanguage to options.targetLanguage].orEmpty()

    fun translate(text: String): Task<String> =
        Tasks.forResult(WORD.replace(text) { words[it.value.lowercase()] ?: it.value })

    /**
     * A missing model takes DOWNLOAD_MILLIS on the main thread's clock to arrive (under
     * Robolectric, the test's clock); then the store holds both languages of the pair.
     */
    fun downloadModelIfNeeded(conditions: DownloadConditions): Task<Void> {
        val store = RemoteModelManager.getInstance()
        val languages = listOf(options.sourceLanguage, options.targetLanguage)
        if (store.hasAll(languages)) return Tasks.forResult(null)
        val download = TaskCompletionSource<Void>()
        Handler(Looper.getMainLooper()).postDelayed({
            store.add(languages)
            download.setResult(null)
        }, DOWNLOAD_MILLIS)
        return download.task
    }

    /** The word tables are shared, so a client holds nothing to release. */
    override fun close() {
    }

    companion object {
        const val DOWNLOAD_MILLIS = 2_000L
        private val WORD = Regex("[A-Za-z']+")
    }
}
