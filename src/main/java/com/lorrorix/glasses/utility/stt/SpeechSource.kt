/*
 * Tags which recognizer is active or produced a result; UNKNOWN means none is running.
 */
package com.lorrorix.glasses.utility.stt

enum class SpeechSource {
    CLOUD,
    DEVICE,
    UNKNOWN
}
