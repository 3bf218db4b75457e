/*
 * Holds shared BLE constants: MTU sizes, the manufacturer scan-filter data and mask, and UUIDs of
 * services, characteristics and the notification descriptor.
 */
package com.lorrorix.glasses.bluetooth.models

import java.util.UUID

object BleConstants {
    // MTU
    val MODERATE_MTU = 247
    val MAX_MTU = 517
    /**
     * 23 bytes is the default ATT MTU defined by the Bluetooth standard.
     */
    val DEFAULT_MTU = 23

    // Scan manufacturer
    val MANUFACTURER_ID = 0x4C69
    val MANUFACTURER_DATA = byteArrayOf(101, 110, 115, 45, 115, 119)
    /**
     * The mask is all 0xFF and the same length as the data, so a filter using it requires every
     * data byte to match exactly.
     */
    val MANUFACTURER_MASK = ByteArray(MANUFACTURER_DATA.size) { 0xFF.toByte() }


    val AI_CHAT_SERVICE_UUID = UUID.fromString("4b329cf2-3816-498c-8453-ee8798502a08")
    val AI_CHAT_CHAR_UUID = UUID.fromString("71C4264B-5FEF-9FE1-CF6A-19739BFD9828")


    val DEVICE_CONFIGURATION_SERVICE_UUID = UUID.fromString("58211C97-482A-2808-2D3E-228405F1E749")
    val DEVICE_CONFIGURATION_CHAR_UUID = UUID.fromString("c1329ce5-b463-31a5-8b78-bd220c1480cd")

    /**
     * 0x2902 is the standard Client Characteristic Configuration Descriptor.
     */
    val NOTIFICATION_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    /**
     * 0x180A is the standard Device Information service, and 0x2A25 through 0x2A29 below are its
     * standard characteristics.
     */
    val DEVICE_INFO_SERVICE = UUID.fromString("0000180A-0000-1000-8000-00805F9B34FB")
    val SERIAL_NUMBER       = UUID.fromString("00002A25-0000-1000-8000-00805F9B34FB")
    val FIRMWARE_REV        = UUID.fromString("00002A26-0000-1000-8000-00805F9B34FB")
    val HARDWARE_REV        = UUID.fromString("00002A27-0000-1000-8000-00805F9B34FB")
    val SOFTWARE_REV        = UUID.fromString("00002A28-0000-1000-8000-00805F9B34FB")
    val MANUFACTURER        = UUID.fromString("00002A29-0000-1000-8000-00805F9B34FB")

    /**
     * This is the same UUID as DEVICE_CONFIGURATION_SERVICE_UUID.
     */
    val CONFIG_SERVICE      = UUID.fromString("58211C97-482A-2808-2D3E-228405F1E749")

    val DEVICE_NAME_CHAR    = UUID.fromString("43446626-85f8-432a-871e-ac8c0a57004c")
}
