package com.lorrorix.glasses.utility.stt

/**
 * Language models for Google Cloud Speech; model is the language code sent in the recognition
 * config.
 */
enum class CloudLanguageConfig(val model: String) {
    ENGLISH_US("en-US"),
    ENGLISH_IN("en-IN")
}
