/*
 * Checks English-to-Hindi translation on the live screen. With the Hindi model deleted first,
 * opening the screen shows a download card until the model is present. Speech results in
 * Translation mode are then translated and written to the glasses as translate payloads, partials
 * after a debounce. Blank results are neither sent nor reported as errors. A partial whose
 * translation is still pending when its final arrives never reaches the glasses. The Hindi strings
 * are the translations the test expects for each phrase.
 */
package com.lorrorix.glasses.ui.screens.hybrid

import android.app.Application
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.os.Looper
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.lorrorix.glasses.MainActivity
import com.lorrorix.glasses.bluetooth.utils.buildTranslatePayload
import com.lorrorix.glasses.connectGlasses
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer

@RunWith(AndroidJUnit4::class)
class TranslationTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val card = "Downloading Hindi translation model..."
    /**
     * Names the Hindi remote model for deleting it and checking that it was downloaded.
     */
    private val hindi = TranslateRemoteModel.Builder(TranslateLanguage.HINDI).build()

    private fun shows(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** The on-device recognizer hears [text], as a partial or a final result. */
    private fun hear(text: String, final: Boolean) {
        // Running the main looper first makes sure the current recognizer exists and is listening
        // before its shadow is read.
        shadowOf(Looper.getMainLooper()).idle()
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        val results = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text)) }
        if (final) recognizer.triggerOnResults(results) else recognizer.triggerOnPartialResults(results)
    }

    /**
     * A translate payload carries the English and Hindi language bytes, the final flag 1 or 0, and
     * the source and translation joined by a newline.
     */
    private fun sent(source: String, translation: String, final: Boolean) = buildTranslatePayload(
        Language.ENGLISH.byteValue, Language.HINDI.byteValue, if (final) 1 else 0, "$source\n$translation",
    )

    @Test
    fun downloadsTheHindiModelThenTranslatesPartialAndFinalResultsToTheGlasses() {
        // The model store lives as long as the process: start without the Hindi model.
        RemoteModelManager.getInstance().deleteDownloadedModel(hindi)
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager)
            .addResolveInfoForIntent(Intent(RecognitionService.SERVICE_INTERFACE), ResolveInfo())
        val glasses = rule.connectGlasses()
        rule.onNodeWithText("Live Translation").performClick()

        // The card shows while the model downloads, and goes once it is there.
        rule.waitUntil(5_000) { shows(card) }
        // Each poll moves looper time on by 500 ms so the download's callbacks run, with up to ten
        // seconds allowed for the download.
        rule.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            !shows(card)
        }
        // The card going away matches a model that is actually stored.
        assertTrue(RemoteModelManager.getInstance().isModelDownloaded(hindi).result)

        rule.onNodeWithContentDescription("Glasses options").performClick()
        // Choosing Translation makes results go out as translate payloads instead of realtime
        // ones.
        rule.onNodeWithText("Translation").performClick()
        rule.onNodeWithContentDescription("Start listening").performClick()
        rule.waitUntil(5_000) {
            shadowOf(Looper.getMainLooper()).idle()
            ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null
        }

        // A partial is translated after its debounce; the glasses get the source and translation.
        hear("hello friend", final = false)
        val partial = sent("hello friend", "नमस्ते दोस्त", final = false)
        // Both the screen and the glasses must have the translation; contentEquals compares the
        // arrays by content.
        rule.waitUntil(5_000) { shows("नमस्ते दोस्त") && glasses.writes.any { it.contentEquals(partial) } }
        rule.onNodeWithText("hello friend").assertExists()

        hear("good morning", final = true)
        val final = sent("good morning", "अच्छा सुबह", final = true)
        rule.waitUntil(5_000) { shows("अच्छा सुबह") && glasses.writes.any { it.contentEquals(final) } }
        // The final source text is shown with the ". " suffix, unlike the partial above.
        rule.onNodeWithText("good morning. ").assertExists()

        // Blank results are not sent for translation: nothing written, no translation error.
        val writes = glasses.writes.size
        hear("  ", final = true)
        hear("  ", final = false)
        Thread.sleep(1_000)
        rule.waitForIdle()
        // An unchanged write count shows that neither blank result was sent.
        assertEquals(writes, glasses.writes.size)
        rule.onNodeWithText("Text cannot be empty", substring = true).assertDoesNotExist()
        rule.onNodeWithText("अच्छा सुबह").assertExists()

        // A partial whose translation is still on its way when its final comes (the main looper,
        // which delivers translations, is held past the debounce): only the final reaches the glasses.
        hear("good friend", final = false)
        // Real time passes the debounce without running the looper, so the partial's translation
        // cannot be delivered before its final comes.
        Thread.sleep(1_000)
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(
            Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("good friend")) },
        )
        Thread.sleep(500)
        val friend = sent("good friend", "अच्छा दोस्त", final = true)
        // Running the looper in each poll delivers the queued translations, both the partial's and
        // the final's.
        rule.waitUntil(5_000) {
            shadowOf(Looper.getMainLooper()).idle()
            glasses.writes.any { it.contentEquals(friend) }
        }
        // A short extra wait gives a late partial write time to land before checking that none
        // did.
        Thread.sleep(300)
        assertTrue(glasses.writes.none { it.contentEquals(sent("good friend", "अच्छा दोस्त", final = false)) })
    }
}
