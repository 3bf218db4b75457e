/*
 * Turns text and mode commands into byte payloads and writes them to one AI chat characteristic on
 * the glasses. Every operation first resolves the GATT, the service and then the characteristic,
 * failing its Result with a message if any is missing. Translation text is sent as
 * "source\ntarget", with the target NFC-normalized. Single-write paths rely on shared payload
 * builders. The chunked path frames its own 5-byte headers and writes the chunks one after another
 * with a pause between them.
 */
package com.lorrorix.glasses.bluetooth.core

import android.bluetooth.BluetoothGatt
import android.util.Log
import com.lorrorix.glasses.bluetooth.models.BleConstants
import com.lorrorix.glasses.bluetooth.models.TranslateMode
import com.lorrorix.glasses.bluetooth.utils.buildRealtimePayload
import com.lorrorix.glasses.bluetooth.utils.buildTranslatePayload
import com.lorrorix.glasses.bluetooth.utils.performGattWrite
import com.lorrorix.glasses.bluetooth.utils.sendTestPayload
import com.lorrorix.glasses.ui.screens.hybrid.Language
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.delay
import timber.log.Timber
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.Normalizer

/**
 * Holds no state, so calls share only the GATT and characteristic passed in or looked up.
 */
class BleOperationHandlerImpl : BleOperationHandler {
    override suspend fun sendTranscribedText(
        gatt: BluetoothGatt?,
        srcType: Language,
        srcText: String,
        dstType: Language,
        dstText: String,
        isFinal: Boolean,
    ): Result<String> =
        runCatching {
            // Because of runCatching, a null GATT ends as a failed Result rather than an exception
            // reaching the caller.
            val gatt = gatt ?: throw Exception("Gatt not connected")
            val service =
                gatt.getService(BleConstants.AI_CHAT_SERVICE_UUID)
                    ?: throw Exception("AI Chat service not found")
            val char =
                service.getCharacteristic(BleConstants.AI_CHAT_CHAR_UUID)
                    ?: throw Exception("AI Chat characteristic not found")

            // NFC composes combining sequences into precomposed code points where they exist, so
            // the same visible text always yields the same bytes.
            val normalizedHindi = Normalizer.normalize(dstText, Normalizer.Form.NFC)
            Timber.tag("BleManager").i("dstText: $dstText")
            Timber.tag("BleManager").i("hindiText: $normalizedHindi")

            // isFinal becomes byte 1 or 0, and the body joins source and target on a newline.
            val payload =
                buildTranslatePayload(
                    srcType.byteValue,
                    dstType.byteValue,
                    if (isFinal) 1 else 0,
                    "$srcText\n$normalizedHindi",
                )
            gatt.performGattWrite(char, payload)

            "sendTranscribedText (${payload.size} bytes): success=$Unit"
        }

    override suspend fun sendRealTimeText(
        gatt: BluetoothGatt?,
        lang: Language,
        text: String,
        isFinal: Boolean,
    ): Result<Unit> =
        runCatching {
            val gatt = gatt ?: throw Exception("Gatt not connected")
            val service =
                gatt.getService(BleConstants.AI_CHAT_SERVICE_UUID)
                    ?: throw Exception("AI Chat service not found")
            val char =
                service.getCharacteristic(BleConstants.AI_CHAT_CHAR_UUID)
                    ?: throw Exception("AI Chat characteristic not found")

            // The same text fills both lines, matching the two-line "source\ntarget" body shape
            // used by the translate path.
            val payload = buildRealtimePayload(lang.byteValue, "$text\n$text", if (isFinal) 1 else 0)
            gatt.performGattWrite(char, payload)
        }

    override suspend fun sendTranscribedTextChunked(
        gatt: BluetoothGatt?,
        srcType: Language,
        srcText: String,
        dstType: Language,
        dstText: String,
    ): Result<String> =
        runCatching {
            val gatt = gatt ?: throw Exception("Gatt not connected")
            val service =
                gatt.getService(BleConstants.AI_CHAT_SERVICE_UUID)
                    ?: throw Exception("AI Chat service not found")
            val char =
                service.getCharacteristic(BleConstants.AI_CHAT_CHAR_UUID)
                    ?: throw Exception("AI Chat characteristic not found")

            val payload = "$srcText\n${Normalizer.normalize(dstText, Normalizer.Form.NFC)}"
            val bytes = payload.toByteArray(Charsets.UTF_8)
            // Decodes the encoded bytes back to text, so the log shows exactly what will be sent.
            Log.i("BleManager", "decodedString: ${bytes.toString(Charsets.UTF_8)}")

            // Leave room for the 5-byte chunk header
            val chunkSize = BleConstants.MODERATE_MTU - 5
            // Chunks are cut by byte count, so a multi-byte UTF-8 character can span two chunks,
            // and one chunk alone need not decode. Empty text gives no chunks, so nothing is
            // written and the message reports 0 chunks.
            val chunks = bytes.toList().chunked(chunkSize)

            chunks.forEachIndexed { index, byteChunk ->
                val isLast = if (index == chunks.lastIndex) 1 else 0
                val byteArrayChunk = byteChunk.toByteArray()

                val chunkPayload =
                    buildRawPayload(
                        src = srcType.byteValue,
                        target = dstType.byteValue,
                        isEnd = isLast.toByte(),
                        textBytes = byteArrayChunk,
                    )

                gatt.performGattWrite(char, chunkPayload)
                // The delay also follows the last chunk. Because it is a suspension point,
                // cancelling the coroutine stops the loop before the remaining chunks are written.
                delay(40)
            }
            "Successfully sent ${chunks.size} chunks"
        }.onFailure { if (it is CancellationException) throw it }

    override suspend fun switchTranslateMode(
        gatt: BluetoothGatt?,
        mode: TranslateMode,
    ): Result<Unit> =
        runCatching {
            val gatt = gatt ?: throw Exception("Gatt not connected")
            val service =
                gatt.getService(BleConstants.AI_CHAT_SERVICE_UUID)
                    ?: throw Exception("AI Chat service not found")
            val char =
                service.getCharacteristic(BleConstants.AI_CHAT_CHAR_UUID)
                    ?: throw Exception("AI Chat characteristic not found")

            // The mode's own byte array is the entire payload, with no extra framing added.
            gatt.performGattWrite(char, mode.byteArray())
        }

    override suspend fun testHindiFonts(gatt: BluetoothGatt?): Result<Unit> =
        runCatching {
            val gatt = gatt ?: throw Exception("Gatt not connected")
            val service =
                gatt.getService(BleConstants.AI_CHAT_SERVICE_UUID)
                    ?: throw Exception("AI Chat service not found")
            val char =
                service.getCharacteristic(BleConstants.AI_CHAT_CHAR_UUID)
                    ?: throw Exception("AI Chat characteristic not found")

            // Despite its name, sendTestPayload only builds the bytes here, and the write happens
            // on the next line.
            val payload = sendTestPayload()
            gatt.performGattWrite(char, payload)
        }

    /**
     * Lays out a 5-byte header followed by the chunk bytes. For example, src 1, target 2, isEnd 1
     * and text "abc" give 8 bytes: 1, 2, 1, 3, 0, then a, b, c.
     */
    private fun buildRawPayload(
        src: Byte,
        target: Byte,
        isEnd: Byte,
        textBytes: ByteArray,
    ): ByteArray {
        val buffer = ByteBuffer.allocate(5 + textBytes.size).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put(src) // Byte 0: Source language
        buffer.put(target) // Byte 1: Target language
        buffer.put(isEnd) // Byte 2: 1 if this is the last chunk
        // The length is written little-endian as a Short. The chunked caller keeps it below
        // MODERATE_MTU, which stays well inside the Short range.
        buffer.putShort(textBytes.size.toShort()) // Byte 3-4: Chunk length
        buffer.put(textBytes) // Byte 5+: Text
        return buffer.array()
    }
}
