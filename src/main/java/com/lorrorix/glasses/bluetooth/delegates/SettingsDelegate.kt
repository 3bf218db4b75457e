/*
 * Sends settings commands to the glasses over the single device-configuration characteristic. All
 * three public methods follow the same order: reject a null GATT, look up the configuration
 * service and then its characteristic, and act on it. Everything runs inside runCatching, so
 * thrown errors become a failed Result. The two language methods write short command frames
 * through performGattWrite. handleNotifyState switches notifications on that characteristic, both
 * locally and through its client configuration descriptor. The class holds no fields, so calls
 * share no state.
 */
package com.lorrorix.glasses.bluetooth.delegates

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothStatusCodes
import android.os.Build
import android.util.Log
import com.lorrorix.glasses.bluetooth.models.BleConstants
import com.lorrorix.glasses.bluetooth.utils.performGattWrite
import com.lorrorix.glasses.data.datastore.DefaultLanguage

//region Delegate Definition
class SettingsDelegate : ISettingsDelegate {


    // region ISettingsDelegate - handleNotifyState
    override suspend fun handleNotifyState(gatt: BluetoothGatt?, enable: Boolean): Result<Boolean> {
        return runCatching {

            // A null GATT becomes a failed Result with this message instead of a crash, because
            // runCatching catches the throw.
            if (gatt == null) {
                throw Exception("Gatt not connected")
            }
            val service = gatt.getService(BleConstants.DEVICE_CONFIGURATION_SERVICE_UUID)
                ?: throw Exception("Device config service not found")

            val characteristic =
                service.getCharacteristic(BleConstants.DEVICE_CONFIGURATION_CHAR_UUID)
                    ?: throw Exception("Device config characteristic not found")

            // A missing descriptor or a rejected descriptor write yields success(false), not a
            // failure. Only thrown errors produce a failed Result.
            handleNotificationForCharacteristic(gatt, characteristic, enable)
        }
    }
    // endregion

    // region ISettingsDelegate - getCurrentLanguage
    override suspend fun getCurrentLanguage(gatt: BluetoothGatt?): Result<Unit> {
        return runCatching {
            if (gatt == null) {
                throw Exception("Gatt not connected")
            }
            val service = gatt.getService(BleConstants.DEVICE_CONFIGURATION_SERVICE_UUID)
                ?: throw Exception("Device config service not found")

            val characteristic =
                service.getCharacteristic(BleConstants.DEVICE_CONFIGURATION_CHAR_UUID)
                    ?: throw Exception("Device config characteristic not found")

            // This two-byte command has no payload, unlike the language change frame, which adds a
            // length byte and data.
            val bytesToSend = byteArrayOf(0x10, 0x07)
            gatt.performGattWrite(characteristic, bytesToSend)
            // The explicit Unit makes the lambda return Unit whatever performGattWrite returns. No
            // language value comes back here.
            Unit
        }
    }
    // endregion

    // region ISettingsDelegate - changeDeviceLanguage
    override suspend fun changeDeviceLanguage(
        gatt: BluetoothGatt?,
        language: DefaultLanguage
    ): Result<Unit> {
        return runCatching {
            if (gatt == null) {
                throw Exception("Gatt not connected")
            }
            val service = gatt.getService(BleConstants.DEVICE_CONFIGURATION_SERVICE_UUID)
                ?: throw Exception("Device config service not found")

            val characteristic =
                service.getCharacteristic(BleConstants.DEVICE_CONFIGURATION_CHAR_UUID)
                    ?: throw Exception("Device config characteristic not found")

            // Characters outside ASCII are encoded as '?', so the device receives one byte per
            // character.
            val bytesLanguage = language.code.toByteArray(Charsets.US_ASCII)
            // The frame is two prefix bytes, a length byte, then the code. For example, a
            // two-character code gives five bytes: 0x10, 0x06, 0x02 and the two characters. toByte
            // wraps lengths above 127.
            val bytesToSend = byteArrayOf(0x10, 0x06, bytesLanguage.size.toByte()) + bytesLanguage
            gatt.performGattWrite(characteristic, bytesToSend)
            Unit
        }
    }
    // endregion

    // region handleNotificationForCharacteristic
    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission")
    private fun handleNotificationForCharacteristic(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        enable: Boolean
    ): Boolean {
        // Enable or disable notification locally
        gatt.setCharacteristicNotification(characteristic, enable)

        // This is the standard client configuration value that turns notifications on or off at
        // the peripheral.
        val value = if (enable) {
            BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        } else {
            BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
        }

        // If the descriptor is absent, the method returns false. The local notification flag set
        // just above stays changed.
        val descriptor = characteristic.getDescriptor(BleConstants.NOTIFICATION_UUID)
            ?: return false

        // On API 33 and later, the value is passed with the write and the call returns an Int
        // status code. Older APIs need the deprecated setValue plus writeDescriptor, which return
        // a Boolean; this is why DEPRECATION is suppressed.
        val writeResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            gatt.writeDescriptor(descriptor, value)
        } else {
            // The value must be stored before the old writeDescriptor call, because that call
            // sends the descriptor's stored value.
            descriptor.setValue(value)
            gatt.writeDescriptor(descriptor)
        }
        // The log shows either an Int status or a Boolean, depending on the API level.
        Log.i("BleManager", "notification result: $writeResult")

        // writeResult has no single type because the branches differ, so both Int status SUCCESS
        // and Boolean true count as success.
        return when (writeResult) {
            // On newer APIs, any non-success status code falls through to false.
            BluetoothStatusCodes.SUCCESS -> true // TIRAMISU success
            true -> true                  // Pre-TIRAMISU success
            else -> false
        }
    }
    // endregion

}
//endregion
