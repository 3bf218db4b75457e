/*
 * Tests the live screen's speech and glasses flow: offline the device SpeechRecognizer
 * transcribes, online CloudSpeechStandIn does, and each partial or final result is written to the
 * glasses as a realtime payload. setUp starts CloudSpeechStandIn, registers a recognition service
 * so a device recognizer can be made, and makes microphone reads take real time. Helpers connect
 * the glasses, mark the shadowed network as validated Wi-Fi, wait while running the main looper's
 * clock, and collect the byte arrays written to the glasses. Other tests cover switching
 * recognizers, the language model choice, a denied microphone and glasses missing the chat
 * characteristic.
 */
package com.lorrorix.glasses.ui.screens.hybrid

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.speech.RecognitionService
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lorrorix.glasses.Glasses
import com.lorrorix.glasses.MainActivity
import com.lorrorix.glasses.bluetooth.models.BleConstants
import com.lorrorix.glasses.bluetooth.utils.buildRealtimePayload
import com.lorrorix.glasses.bluetooth.utils.sendTestPayload
import com.lorrorix.glasses.connectGlasses
import com.lorrorix.glasses.stubs.speech.CloudSpeechStandIn
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class HybridTranslationScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val connectivity = app.getSystemService(ConnectivityManager::class.java)!!

    @Before
    fun setUp() {
        CloudSpeechStandIn.start()
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(RecognitionService.SERVICE_INTERFACE), ResolveInfo())
        // The microphone gives silence in real time: 8000 bytes, a quarter second, per read.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Writes nothing into the buffer and reports the whole requested size as read; the
            // sleep paces the reads in real time.
            override fun readInByteArray(audioData: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                Thread.sleep(250)
                return size
            }
        })
    }

    /** Connects the glasses and opens the live screen, online or not, with or without the microphone. */
    private fun openLiveScreen(online: Boolean = false, microphone: Boolean = true): Glasses {
        val glasses = rule.connectGlasses()
        // Denied before the screen opens, so the first start fails on the permission.
        if (!microphone) shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        if (online) goOnline()
        rule.onNodeWithText("Live Translation").performClick()
        return glasses
    }

    /**
     * With internet and validated capabilities on Wi-Fi for the active network, the screen listens
     * through the cloud, as the online test shows.
     */
    private fun goOnline() {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    private fun click(description: String) = rule.onNodeWithContentDescription(description).performClick()

    private fun see(text: String) = rule.waitUntil(5_000) {
        // Matches text or content description, so icons that have only a description count too.
        rule.onAllNodes(hasText(text) or hasContentDescription(text)).fetchSemanticsNodes().isNotEmpty()
    }

    /** Waits for [condition], running the main looper with its clock meanwhile. */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(5_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    private fun deviceRecognizer(): ShadowSpeechRecognizer {
        waitFor { ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null }
        // Runs pending main-looper work so the recognizer has been asked to listen before its
        // shadow is read.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
    }

    private fun words(text: String) = Bundle().apply {
        putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text))
    }

    private fun realtime(text: String, isFinal: Boolean) =
        buildRealtimePayload(Language.ENGLISH.byteValue, "$text\n$text", if (isFinal) 1 else 0).toList()

    private fun Glasses.waitForWrites(count: Int): List<List<Byte>> {
        waitFor { writes.size >= count }
        // Each written array becomes a list so assertEquals compares contents, not array identity.
        return writes.map { it.toList() }
    }

    @Test
    fun offlineTheDeviceRecognizerTranscribesAndEachResultGoesToTheGlasses() {
        val glasses = openLiveScreen()
        click("Start listening")
        val speech = deviceRecognizer()
        speech.triggerOnReadyForSpeech(Bundle())
        see("Stop listening")
        speech.triggerOnPartialResults(words("fir"))
        see("fir")
        rule.onNodeWithContentDescription("Device speech").assertExists()
        speech.triggerOnResults(words("first"))
        see("first. ")
        speech.triggerOnResults(words("second"))
        see("first. second. ")
        // The translate mode sent when the screen opened, then each result as it came.
        assertEquals(
            listOf(listOf<Byte>(0x21), realtime("fir", false), realtime("first", true), realtime("second", true)),
            glasses.waitForWrites(4),
        )

        // Clearing removes the accumulated transcript from the screen.
        click("Clear text")
        rule.onNodeWithText("first. second. ").assertDoesNotExist()
    }

    @Test
    fun theDeviceRecognizerAsksForEnUsWaitsForItsResultsAndShowsItsErrors() {
        openLiveScreen()
        click("Start listening")
        val speech = deviceRecognizer()
        // Kept to compare by identity later, since a new intent means a new listening session.
        val asked = speech.lastRecognizerIntent
        assertEquals("en-US", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
        speech.triggerOnReadyForSpeech(Bundle())
        // The end of speech starts no new session while its results are still to come.
        speech.triggerOnEndOfSpeech()
        // A second of looper time would be enough for a restart to happen; the same intent
        // afterwards shows none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertSame(asked, speech.lastRecognizerIntent)
        speech.triggerOnResults(words("over"))
        see("over. ")
        // After the final result the recognizer is started again with a fresh intent.
        waitFor { speech.lastRecognizerIntent !== asked }

        // An error that ends the session shows, and the microphone starts a new one.
        speech.triggerOnError(SpeechRecognizer.ERROR_NETWORK)
        see("Network error")
        // The next Start listening must begin a session with a different intent.
        val failed = speech.lastRecognizerIntent
        click("Start listening")
        waitFor { speech.lastRecognizerIntent !== failed }
    }

    @Test
    fun onlineTheCloudStandInTranscribesAndTheLanguageModelPicksEnIn() {
        val glasses = openLiveScreen(online = true)
        click("Start listening")
        CloudSpeechStandIn.say("hello there")
        see("hello there. ")
        rule.onNodeWithContentDescription("Cloud speech").assertExists()
        // Cloud finals reach the glasses as the same final realtime payload used for device
        // results.
        waitFor { glasses.writes.any { it.toList() == realtime("hello there", true) } }

        // A dropped stream is opened again, and hears on.
        CloudSpeechStandIn.dropStreams()
        CloudSpeechStandIn.say("still here")
        // The earlier text stays, and the new result is appended after the stream is reopened.
        see("hello there. still here. ")

        click("Stop listening")
        click("Glasses options")
        // Clicking the option labelled with the current code switches it to en-IN.
        rule.onNodeWithText("en-US").performClick()
        rule.onNodeWithText("en-IN").assertExists()
        click("Start listening")
        waitFor { CloudSpeechStandIn.languageCodes.size >= 3 }
        // The first two streams ask for en-US, the first one and its reopening after the drop, and
        // the third one, after the switch, asks for en-IN.
        assertEquals(listOf("en-US", "en-US", "en-IN"), CloudSpeechStandIn.languageCodes.take(3))
    }

    @Test
    fun goingOfflineWhileListeningMovesToTheDeviceRecognizer() {
        openLiveScreen(online = true)
        click("Start listening")
        see("Stop listening")
        // Marks the default network inactive while listening.
        shadowOf(connectivity).setDefaultNetworkActive(false)

        // Results now come from a device recognizer made for the switch.
        deviceRecognizer().triggerOnResults(words("no network"))
        see("no network. ")
        rule.onNodeWithContentDescription("Device speech").assertExists()
    }

    @Test
    fun switchingKeepsTheLanguageModelAndStoppingCancelsAPendingSwitch() {
        openLiveScreen()
        click("Glasses options")
        rule.onNodeWithText("en-US").performClick()
        click("Start listening")
        deviceRecognizer()
        // The recognizer of this offline session, kept to check that no newer one is made later.
        val device = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        goOnline()
        waitFor { CloudSpeechStandIn.languageCodes.isNotEmpty() }
        // The cloud stream opened after going online asks for en-IN, chosen before listening, so
        // the switch keeps the model.
        assertEquals(listOf("en-IN"), CloudSpeechStandIn.languageCodes)
        see("Stop listening")

        // Offline again; the microphone is stopped while the switch back waits to start the device.
        shadowOf(connectivity).setDefaultNetworkActive(false)
        // Real time passes, and then pending looper work runs, so the switch back to the device is
        // under way when the microphone stops.
        Thread.sleep(1_500)
        shadowOf(Looper.getMainLooper()).idle()
        click("Stop listening")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The latest recognizer is still the first one, so stopping left no new device recognizer
        // started.
        assertSame(device, ShadowSpeechRecognizer.getLatestSpeechRecognizer())
    }

    @Test
    fun withoutTheMicrophoneTheErrorShowsUntilDismissed() {
        openLiveScreen(online = true, microphone = false)
        click("Start listening")
        see("Microphone permission not granted")

        click("Dismiss")
        // The error stays until Dismiss is clicked, and then disappears.
        rule.onNodeWithText("Microphone permission not granted").assertDoesNotExist()

        // Once the microphone is granted, starting again works.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        click("Start listening")
        CloudSpeechStandIn.say("now I hear")
        see("now I hear. ")
    }

    @Test
    fun glassesViewTogglesTranslateModeSendsTheTestPayloadAndToastsAFailure() {
        val glasses = openLiveScreen()
        // Opening the screen writes only the translate mode byte.
        assertEquals(listOf(listOf<Byte>(0x21)), glasses.waitForWrites(1))
        click("Glasses options")
        rule.onNodeWithText("Translate mode").performClick()
        // Toggling translate mode writes a different single byte as the second write.
        assertEquals(listOf<Byte>(0x22), glasses.waitForWrites(2)[1])
        rule.onNodeWithText("Test").performClick()
        // The Test option writes exactly the sendTestPayload bytes as the third write.
        assertEquals(sendTestPayload().toList(), glasses.waitForWrites(3)[2])

        // Glasses that lack the chat characteristic: the mode can't be written, and a toast says so.
        glasses.gatt.getService(BleConstants.AI_CHAT_SERVICE_UUID).characteristics.clear()
        rule.onNodeWithText("Translate mode").performClick()
        // Polled because the failed write and its toast follow the click asynchronously.
        waitFor { ShadowToast.getTextOfLatestToast() == "AI Chat characteristic not found" }
    }
}
