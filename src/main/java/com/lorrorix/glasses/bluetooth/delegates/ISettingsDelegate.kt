/*
 * Declares three suspending settings operations on the glasses. Each takes a possibly null GATT
 * handle and reports failure through a Result.
 */
package com.lorrorix.glasses.bluetooth.delegates

import android.bluetooth.BluetoothGatt
import com.lorrorix.glasses.data.datastore.DefaultLanguage

interface ISettingsDelegate {
    suspend fun changeDeviceLanguage(gatt: BluetoothGatt?, language: DefaultLanguage): Result<Unit>
    suspend fun handleNotifyState(gatt: BluetoothGatt?, enable: Boolean): Result<Boolean>
    suspend fun getCurrentLanguage(gatt: BluetoothGatt?): Result<Unit>
}
