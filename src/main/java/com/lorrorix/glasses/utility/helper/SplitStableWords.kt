package com.lorrorix.glasses.utility.helper

/**
 * Splits a transcript into words. The last word of a partial transcript may still change, so it is
 * left out until the transcript is final.
 */
fun splitStableWords(transcript: String, isFinal: Boolean): List<String> {
    val words = transcript.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
    return if (isFinal) words else words.dropLast(1)
}
