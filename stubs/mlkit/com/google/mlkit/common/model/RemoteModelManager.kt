// Stand-in for ML Kit translation (com.google.mlkit:translate), which no registry here serves:
// only the members TextTranslationManager calls.
package com.google.mlkit.common.model

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.nl.translate.TranslateRemoteModel
import java.util.concurrent.ConcurrentHashMap

/**
 * The model store: the language codes whose models were downloaded, for the whole process.
 */
class RemoteModelManager private constructor() {
    private val downloaded = ConcurrentHashMap.newKeySet<String>()

    internal fun hasAll(languages: Collection<String>): Boolean = downloaded.containsAll(languages)

    internal fun add(languages: Collection<String>) {
        downloaded.addAll(languages)
    }

    fun isModelDownloaded(model: TranslateRemoteModel): Task<Boolean> =
        Tasks.forResult(model.language in downloaded)

    fun deleteDownloadedModel(model: TranslateRemoteModel): Task<Void> {
        downloaded.remove(model.language)
        return Tasks.forResult(null)
    }

    /** Translation models are the only kind this store holds. */
    fun getDownloadedModels(type: Class<TranslateRemoteModel>): Task<Set<TranslateRemoteModel>> =
        Tasks.forResult(downloaded.map { TranslateRemoteModel.Builder(it).build() }.toSet())

    companion object {
        private val instance = RemoteModelManager()

        @JvmStatic
        fun getInstance(): RemoteModelManager = instance
    }
}
