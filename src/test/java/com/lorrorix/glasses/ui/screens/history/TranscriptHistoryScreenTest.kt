/*
 * Drives the live translation screen through MainActivity to create sessions, then checks the
 * history screen that lists, searches, opens and deletes them. Before each test the shared
 * TranscriptDatabase is emptied and a recognition service is registered so a device
 * SpeechRecognizer can be made. Speech goes through Robolectric's latest recognizer shadow: listen
 * starts the microphone and reports ready, and say delivers a final result and waits for it on
 * screen. waitFor advances the main looper's clock on every poll, so delayed work such as the
 * debounced search gets to run.
 */
package com.lorrorix.glasses.ui.screens.history

import android.app.Application
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.os.Looper
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lorrorix.glasses.MainActivity
import com.lorrorix.glasses.connectGlasses
import com.lorrorix.glasses.data.db.TranscriptDatabase
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer

@RunWith(AndroidJUnit4::class)
class TranscriptHistoryScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter, so each use asks for the singleton on the application context, the same database
     * the app writes to.
     */
    private val dao get() = TranscriptDatabase.getInstance(app).transcriptDao()
    /**
     * Texts of all saved rows, in the order the DAO's full list returns them.
     */
    private fun saved() = runBlocking { dao.getAllTranscripts().first().map { it.sourceText } }

    @Before
    fun setUp() {
        runBlocking { dao.deleteAllTranscripts() }
        // Registering a resolver for the recognition service intent lets a SpeechRecognizer be
        // created under Robolectric.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(RecognitionService.SERVICE_INTERFACE), ResolveInfo())
    }

    /** Waits for [done], letting the main looper's clock run (the search is debounced). */
    private fun waitFor(done: () -> Boolean) = rule.waitUntil(5_000) {
        // Moves the looper's fake time on by 100 ms per poll; a plain waitUntil would leave
        // delayed messages unrun.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    private fun shown(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Always the newest recognizer, so after a new listen it refers to that session's one.
     */
    private val recognizer get() = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())

    /** Starts the microphone offline: the device recognizer gets ready. */
    private fun listen() {
        click("Start listening")
        waitFor { ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null }
        // The screen shows "Stop listening" only after the ready callback, which is what the next
        // wait checks for.
        recognizer.triggerOnReadyForSpeech(Bundle())
        waitFor { rule.onAllNodesWithContentDescription("Stop listening").fetchSemanticsNodes().isNotEmpty() }
    }

    /** Says [text] through the device recognizer and waits for it on the live screen. */
    private fun say(text: String) {
        recognizer.triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text))
        })
        // The live text appends ". " to each final result, so that suffix is part of the string to
        // wait for.
        waitFor { shown("$text. ") }
    }

    private fun click(description: String) = rule.onNodeWithContentDescription(description).performClick()

    /**
     * Presses back through the activity's dispatcher, which leaves the current screen.
     */
    private fun back() = rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun sessionsAreSavedFromTheLiveScreenAndBrowsedInHistory() {
        rule.connectGlasses()
        rule.onNodeWithText("Live Translation").performClick()
        listen()
        say("good morning")
        // Leaving the screen saves the session.
        back()
        // Exactly one row, holding the first session's text.
        waitFor { saved() == listOf("good morning. ") }
        // Gives a second of looper time so work following the save finishes before the next visit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // A second visit is a second session; clearing its text updates its row in place.
        rule.onNodeWithText("Live Translation").performClick()
        listen()
        say("see you")
        click("Clear text")
        // Clearing leaves two rows, and the second session's row still holds "see you. " until the
        // next result replaces it.
        waitFor { saved() == listOf("see you. ", "good morning. ") }
        say("tea time")
        click("Stop listening")
        // Stopping the microphone already writes the new text, before the screen is left.
        waitFor { saved() == listOf("tea time. ", "good morning. ") }
        back()

        rule.onNodeWithText("History").performClick()
        waitFor { shown("tea time. ") && shown("good morning. ") }
        val top = { text: String -> rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top }
        // The newer session sits higher on screen.
        assertTrue(top("tea time. ") < top("good morning. "))
        // Both rows show "2 words", since each saved text has two words.
        assertEquals(2, rule.onAllNodes(hasText("2 words")).fetchSemanticsNodes().size)

        // The search field is found as the only node with a set-text action.
        val search = rule.onNode(hasSetTextAction())
        search.performTextInput("morn")
        // "morn" hides "tea time. " while "good morning. " stays.
        waitFor { !shown("tea time. ") }
        rule.onNodeWithText("good morning. ").assertExists()
        search.performTextClearance()
        search.performTextInput("zebra")
        waitFor { shown("No transcripts match your search") }
        search.performTextClearance()
        waitFor { shown("tea time. ") }

        rule.onNodeWithText("tea time. ").performClick()
        // An opened transcript is shown alone; Close brings the list back.
        rule.onNodeWithText("good morning. ").assertDoesNotExist()
        click("Close")
        rule.onNodeWithText("good morning. ").assertExists()

        // The first delete button belongs to the top row, the newer "tea time. " session.
        rule.onAllNodesWithContentDescription("Delete transcript")[0].performClick()
        waitFor { !shown("tea time. ") }
        assertEquals(listOf("good morning. "), saved())
        click("Delete all")
        // Deleting all empties both the screen and the table.
        waitFor { shown("No transcripts saved yet") }
        assertEquals(emptyList<String>(), saved())
    }
}
