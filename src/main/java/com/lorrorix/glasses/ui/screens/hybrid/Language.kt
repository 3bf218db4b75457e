/*
 * Selectable languages, each with a short code, a display name and a byte value.
 */
package com.lorrorix.glasses.ui.screens.hybrid

enum class Language(val code: String, val displayName: String, val byteValue: Byte) {
    CHINESE("zh", "Chinese", 0x00),
    ENGLISH("en", "English", 0x01),
    HINDI("hi", "Hindi", 0x02),
    JAPANESE("ja", "Japanese", 0x02)
}
