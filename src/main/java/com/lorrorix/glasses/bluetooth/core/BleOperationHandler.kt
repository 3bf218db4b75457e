/*
 * Contract for sending caption and translation text, mode switches and a font test to the glasses
 * over a GATT link. Each call takes a possibly null GATT and reports failure through its Result.
 */
package com.lorrorix.glasses.bluetooth.core

import android.bluetooth.BluetoothGatt
import com.lorrorix.glasses.bluetooth.models.TranslateMode
import com.lorrorix.glasses.ui.screens.hybrid.Language

interface BleOperationHandler {
    suspend fun sendRealTimeText(
        gatt: BluetoothGatt?,
        lang: Language,
        text: String,
        isFinal: Boolean,
    ): Result<Unit>

    suspend fun sendTranscribedText(
        gatt: BluetoothGatt?,
        srcType: Language,
        srcText: String,
        dstType: Language,
        dstText: String,
        isFinal: Boolean,
    ): Result<String>

    /**
     * Sends the same text as sendTranscribedText but across several writes, and it has no isFinal
     * flag.
     */
    suspend fun sendTranscribedTextChunked(
        gatt: BluetoothGatt?,
        srcType: Language,
        srcText: String,
        dstType: Language,
        dstText: String,
    ): Result<String>

    suspend fun switchTranslateMode(
        gatt: BluetoothGatt?,
        mode: TranslateMode,
    ): Result<Unit>

    suspend fun testHindiFonts(gatt: BluetoothGatt?): Result<Unit>
}
