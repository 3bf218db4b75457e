// Stand-in for Google Cloud Speech (speech.googleapis.com), a sign-in-bound service that can't be
// had here: an in-process gRPC server that the app's served SpeechClient reaches unchanged through
// InProcessChannelProvider. On the test (and start) class path only.
package com.lorrorix.glasses.stubs.speech

import com.google.cloud.speech.v1.SpeechGrpc
import com.google.cloud.speech.v1.SpeechRecognitionAlternative
import com.google.cloud.speech.v1.StreamingRecognitionResult
import com.google.cloud.speech.v1.StreamingRecognizeRequest
import com.google.cloud.speech.v1.StreamingRecognizeResponse
import io.grpc.ManagedChannelRegistry
import io.grpc.Server
import io.grpc.Status
import io.grpc.inprocess.InProcessServerBuilder
import io.grpc.stub.StreamObserver
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * Answers each streamingRecognize stream with the phrases the run hands it through say(): once
 * the stream's config and some audio have arrived, each phrase comes back as an interim result
 * (stability above 0.7, when the config asks for interim results) and then as the final one. A
 * phrase goes to the first open stream that takes it. The stream ends when the client half-closes.
 */
object CloudSpeechStandIn {
    private const val SERVER_NAME = "cloud-speech-stand-in"
    private const val INTERIM_STABILITY = 0.9f

    private val phrases = LinkedBlockingQueue<String>()
    private val streams: MutableList<RecognizeStream> = CopyOnWriteArrayList()
    private var server: Server? = null

    /** The language code of each stream's config, in the order the streams opened. */
    val languageCodes: MutableList<String> = CopyOnWriteArrayList()

    /**
     * Starts the server and registers the channel provider, once per class loader; call it before
     * the app creates its SpeechClient. Clears the phrases, language codes and streams of an
     * earlier run.
     */
    @Synchronized
    fun start() {
        phrases.clear()
        languageCodes.clear()
        streams.clear()
        if (server == null) {
            server = InProcessServerBuilder.forName(SERVER_NAME).addService(SpeechService()).build().start()
            ManagedChannelRegistry.getDefaultRegistry().register(InProcessChannelProvider(SERVER_NAME))
        }
    }

    /** Hands over what is said next. */
    fun say(vararg phrase: String) {
        phrases.addAll(phrase)
    }

    /** Ends every open stream with an UNAVAILABLE error, as a dropped connection does. */
    fun dropStreams() {
        streams.forEach { it.drop() }
    }

    private class SpeechService : SpeechGrpc.SpeechImplBase() {
        override fun streamingRecognize(
            responseObserver: StreamObserver<StreamingRecognizeResponse>,
        ): StreamObserver<StreamingRecognizeRequest> = RecognizeStream(responseObserver)
    }

    private class RecognizeStream(
        private val responses: StreamObserver<StreamingRecognizeResponse>,
    ) : StreamObserver<StreamingRecognizeRequest> {
        @Volatile private var open = true
        @Volatile private var audioBytes = 0L

        init {
            streams += this
        }

        override fun onNext(request: StreamingRecognizeRequest) {
            if (request.hasStreamingConfig()) {
                val config = request.streamingConfig
                languageCodes += config.config.languageCode
                thread(isDaemon = true, name = SERVER_NAME) { answer(config.interimResults) }
            } else {
                audioBytes += request.audioContent.size()
            }
        }

        private fun answer(interimResults: Boolean) {
            while (open) {
                if (audioBytes == 0L) {
                    Thread.sleep(20)
                    continue
                }
                val phrase = phrases.poll(20, TimeUnit.MILLISECONDS) ?: continue
                synchronized(this) {
                    if (!open) {
                        phrases.add(phrase)
                        return
                    }
                    if (interimResults) responses.onNext(result(phrase, isFinal = false))
                    responses.onNext(result(phrase, isFinal = true))
                }
            }
        }

        private fun result(transcript: String, isFinal: Boolean): StreamingRecognizeResponse =
            StreamingRecognizeResponse.newBuilder()
                .addResults(
                    StreamingRecognitionResult.newBuilder()
                        .addAlternatives(SpeechRecognitionAlternative.newBuilder().setTranscript(transcript))
                        .setIsFinal(isFinal)
                        .setStability(if (isFinal) 0f else INTERIM_STABILITY),
                )
                .build()

        fun drop() = synchronized(this) {
            if (open) responses.onError(Status.UNAVAILABLE.withDescription("connection dropped").asRuntimeException())
            open = false
            streams -= this
        }

        override fun onError(t: Throwable) {
            open = false
            streams -= this
        }

        override fun onCompleted() {
            synchronized(this) {
                open = false
                streams -= this
                responses.onCompleted()
            }
        }
    }
}
