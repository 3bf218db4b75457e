/*
 * Builds the little-endian frames sent to the glasses: three header bytes, a two-byte text length,
 * then UTF-8 text ending in a newline. A helper also renders bytes as hex for logging.
 */
package com.lorrorix.glasses.bluetooth.utils

import com.lorrorix.glasses.ui.screens.hybrid.Language
import java.nio.ByteBuffer
import java.nio.ByteOrder

fun buildTranslatePayload(
    src: Byte, target: Byte, isEnd: Byte, text: String
): ByteArray {
    val textWithNewline = text + "\n"
    val textBytes = textWithNewline.toByteArray(Charsets.UTF_8)
    val len = textBytes.size.toShort()
    // For text "Hi", the frame is src, target, isEnd, 03 00, then 48 69 0A, eight bytes in total;
    // the length counts the added newline.
    val buffer = ByteBuffer.allocate(5 + textBytes.size).order(ByteOrder.LITTLE_ENDIAN)
    buffer.put(src)
    buffer.put(target)
    buffer.put(isEnd)
    buffer.putShort(len)
    buffer.put(textBytes)
    return buffer.array()
}

// Fixed English/Hindi sample payload, flagged as the final chunk.
fun sendTestPayload(): ByteArray {
    // The text bytes are built raw, with each line ending in byte 10, a newline.
    val textBytes = "Day".toByteArray(Charsets.UTF_8) + 10.toByte() +
        byteArrayOf(-32, -92, -90, -32, -91, -128, -32, -92, -88) + 10.toByte()
    val len = textBytes.size.toShort()
    val buffer = ByteBuffer.allocate(5 + textBytes.size).order(ByteOrder.LITTLE_ENDIAN)
    buffer.put(Language.ENGLISH.byteValue)
    buffer.put(Language.HINDI.byteValue)
    buffer.put(1.toByte())
    buffer.putShort(len)
    buffer.put(textBytes)
    return buffer.array()
}

fun buildRealtimePayload(
    lang: Byte, text: String, isEnd: Byte
): ByteArray {
    val textWithNewline = text + "\n"
    val textBytes = textWithNewline.toByteArray(Charsets.UTF_8)
    val len = textBytes.size.toShort()
    val buffer = ByteBuffer.allocate(5 + textBytes.size).order(ByteOrder.LITTLE_ENDIAN)
    buffer.put(lang)
    // The same language byte fills both the source and target slots.
    buffer.put(lang)
    buffer.put(isEnd)
    buffer.putShort(len)
    buffer.put(textBytes)
    return buffer.array()
}

/**
 * Each byte becomes two uppercase hex digits, separated by spaces, for example "0A FF".
 */
fun ByteArray.toHexString(): String = joinToString(" ") { "%02X".format(it) }
