package com.lorrorix.glasses.utility.translation

import android.content.Context
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.Translator
import com.google.mlkit.nl.translate.TranslatorOptions
import com.lorrorix.glasses.ui.screens.hybrid.Language
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await

/**
 * Manages text translation using ML Kit Translation API
 * Handles model downloads and text translation on Android
 */
@Singleton
class TextTranslationManager @Inject constructor(
    @param:ApplicationContext private val context: Context
) {
    /**
     * These three fields hold the one cached translator and the pair it was built for. They change
     * together, and only getOrCreateTranslator and cleanup write them, each holding the lock.
     */
    private var currentTranslator: Translator? = null
    private var currentSourceLanguage: Language? = null
    private var currentTargetLanguage: Language? = null

    /**
     * Get or create a translator for the given language pair
     * Reuses translator if language pair is the same
     */
    @Synchronized
    private fun getOrCreateTranslator(
        sourceLanguage: Language,
        targetLanguage: Language
    ): Result<Translator> {
        return runCatching {
            // Reuse only when both languages match the cached pair; otherwise a new client is
            // built.
            if (currentTranslator != null &&
                currentSourceLanguage == sourceLanguage &&
                currentTargetLanguage == targetLanguage
            ) {
                return@runCatching currentTranslator!!
            }

            // Close existing translator if language pair changed
            currentTranslator?.close()

            val options = TranslatorOptions.Builder()
                .setSourceLanguage(getMLKitLanguageCode(sourceLanguage))
                .setTargetLanguage(getMLKitLanguageCode(targetLanguage))
                .build()

            val translator = Translation.getClient(options)
            currentTranslator = translator
            currentSourceLanguage = sourceLanguage
            currentTargetLanguage = targetLanguage

            translator
        }
    }

    /**
     * Translate text from one language to another
     * Returns a Flow that emits translation states
     *
     * @param text The text to translate
     * @param sourceLanguage The source language
     * @param targetLanguage The target language
     * @return Flow of TranslationState
     */
    fun translate(
        text: String,
        sourceLanguage: Language = Language.ENGLISH,
        targetLanguage: Language = Language.HINDI
    ): Flow<TranslationState> = callbackFlow {
        if (text.isBlank()) {
            trySend(TranslationState.Error("Text cannot be empty"))
            // The channel must be closed before returning early, because callbackFlow throws if
            // its block ends without awaitClose on an open channel.
            close()
            return@callbackFlow
        }

        try {
            // Translating is sent before the translator is built, so collectors see it even when
            // setup then fails.
            trySend(TranslationState.Translating)

            val translatorResult = getOrCreateTranslator(
                sourceLanguage = sourceLanguage,
                targetLanguage = targetLanguage
            )

            if (translatorResult.isFailure) {
                trySend(
                    TranslationState.Error(
                        "Failed to initialize translator: ${translatorResult.exceptionOrNull()?.message}"
                    )
                )
                // Closed before returning for the same reason as the blank-text case, so
                // collectors get the Error and then completion.
                close()
                return@callbackFlow
            }

            // This cannot throw, because the failure case returned above.
            val translator = translatorResult.getOrThrow()

            translator.translate(text)
                .addOnSuccessListener { translatedText ->
                    trySend(TranslationState.Success(translatedText))
                    close()
                }
                .addOnFailureListener { e ->
                    trySend(TranslationState.Error("Translation failed: ${e.message}"))
                    close()
                }
        } catch (e: Exception) {
            trySend(TranslationState.Error("Unexpected error: ${e.message}"))
            close()
        }

        // awaitClose keeps the flow open until a task listener calls close(); without it
        // callbackFlow would finish before ML Kit replies and throw.
        awaitClose {
        }
    }

    /**
     * Check if translation models are downloaded for both languages of a pair
     */
    suspend fun isModelDownloaded(
        sourceLanguage: Language,
        targetLanguage: Language
    ): Boolean {
        return try {
            val modelManager = RemoteModelManager.getInstance()

            val sourceModel = TranslateRemoteModel.Builder(getMLKitLanguageCode(sourceLanguage))
                .build()
            val targetModel = TranslateRemoteModel.Builder(getMLKitLanguageCode(targetLanguage))
                .build()

            // The checks run one after the other. Any failure, including a query error, makes the
            // result false rather than propagating.
            val isSourceDownloaded = modelManager.isModelDownloaded(sourceModel).await()
            val isTargetDownloaded = modelManager.isModelDownloaded(targetModel).await()

            isSourceDownloaded && isTargetDownloaded
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Delete a language model from device
     */
    suspend fun deleteModel(language: Language): Result<Unit> {
        return runCatching {
            val modelManager = RemoteModelManager.getInstance()
            val model = TranslateRemoteModel.Builder(getMLKitLanguageCode(language))
                .build()

            modelManager.deleteDownloadedModel(model).await()
        }
    }

    /**
     * Get list of all downloaded models
     */
    suspend fun getDownloadedModels(): List<Language> {
        return try {
            val modelManager = RemoteModelManager.getInstance()
            val models = modelManager.getDownloadedModels(TranslateRemoteModel::class.java)
                .await()
            // Downloaded models with no Language entry are dropped, so the list can be shorter
            // than what is on the device.
            models.mapNotNull { model ->
                Language.entries.firstOrNull { getMLKitLanguageCode(it) == model.language }
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Download a translation model for offline use
     * @param language Target language to download model for
     * @param requireWifi Whether to require WiFi connection (default: true)
     * @return Flow of ModelDownloadState
     */
    fun downloadModel(
        language: Language,
        requireWifi: Boolean = true
    ): Flow<ModelDownloadState> = callbackFlow {
        try {
            trySend(ModelDownloadState.ModelDownloading)

            // Create translator options from English to the language
            val options = TranslatorOptions.Builder()
                .setSourceLanguage(TranslateLanguage.ENGLISH)
                .setTargetLanguage(getMLKitLanguageCode(language))
                .build()

            val translator = Translation.getClient(options)

            // Set download conditions
            val conditions = DownloadConditions.Builder().apply {
                if (requireWifi) {
                    requireWifi()
                }
            }.build()

            translator.downloadModelIfNeeded(conditions)
                .addOnSuccessListener {
                    trySend(ModelDownloadState.Success("Model downloaded successfully"))
                    // This client only triggers the download, so it is closed once the task ends;
                    // it is not the cached translator.
                    translator.close()
                    close()
                }
                .addOnFailureListener { e ->
                    trySend(ModelDownloadState.Error("Download failed: ${e.message}"))
                    translator.close()
                    close()
                }
        } catch (e: Exception) {
            trySend(ModelDownloadState.Error("Unexpected error: ${e.message}"))
            close()
        }

        awaitClose {
        }
    }

    /**
     * Convert Language enum to ML Kit TranslateLanguage code
     */
    private fun getMLKitLanguageCode(language: Language): String {
        // The when is exhaustive, so a new Language entry will not compile until it has a code
        // here.
        return when (language) {
            Language.ENGLISH -> TranslateLanguage.ENGLISH
            Language.HINDI -> TranslateLanguage.HINDI
            Language.CHINESE -> TranslateLanguage.CHINESE
            Language.JAPANESE -> TranslateLanguage.JAPANESE
        }
    }

    /**
     * Clean up resources when done
     */
    @Synchronized
    fun cleanup() {
        currentTranslator?.close()
        // Clearing the pair as well forces the next translate call to build a fresh client.
        currentTranslator = null
        currentSourceLanguage = null
        currentTargetLanguage = null
    }
}
