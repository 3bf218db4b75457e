/*
 * Writes a payload to a GATT characteristic as a default (with-response) write, choosing the API
 * by Android version, and only logs the result without returning it.
 */
package com.lorrorix.glasses.bluetooth.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
import android.os.Build
import android.util.Log

@SuppressLint("MissingPermission")
internal fun BluetoothGatt.performGattWrite(characteristic: BluetoothGattCharacteristic, payload: ByteArray) {
    // On Android 13 and later, the value is passed directly and the result is an int status code;
    // older versions return a Boolean.
    val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        writeCharacteristic(characteristic, payload, WRITE_TYPE_DEFAULT)
    } else {
        @Suppress("DEPRECATION")
        characteristic.writeType = WRITE_TYPE_DEFAULT
        @Suppress("DEPRECATION")
        characteristic.value = payload
        @Suppress("DEPRECATION")
        writeCharacteristic(characteristic)
    }
    Log.i("BleManager", "Gatt write result: $result")
}
