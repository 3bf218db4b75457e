/*
 * Maps each translation display mode to the single byte sent for it.
 */
package com.lorrorix.glasses.bluetooth.models

enum class TranslateMode(
    private val byteValue: Byte
) {

    SHOW_BOTH(0x22.toByte()),
    ONLY_TRANSLATION(0x21.toByte());

    fun byteArray(): ByteArray {
        return byteArrayOf(byteValue)
    }

}
