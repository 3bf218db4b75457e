/*
 * Three states: idle, scanning, or an error carrying a message.
 */
package com.lorrorix.glasses.bluetooth.models

sealed interface BleState {
    data object Idle : BleState
    data object Scanning : BleState
    data class Error(val message: String) : BleState
}
