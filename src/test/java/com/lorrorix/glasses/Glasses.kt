/*
 * Fakes a pair of glasses on Robolectric's Bluetooth shadows. A test grants permissions, enables
 * Bluetooth and queues Glasses.scanResult on the shadow LE scanner, then lets the app connect. The
 * interceptor set in init then gives each new gatt the two services and wraps the app's callback
 * in Recorder. After that, writes and mtu show what the app sent, and notify pushes bytes back
 * through the app's callback. connectGlasses chains these steps from the Scanning screen until
 * Forget Device shows.
 */
package com.lorrorix.glasses

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.lorrorix.glasses.bluetooth.models.BleConstants
import com.lorrorix.glasses.bluetooth.models.ConnectionState
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

/** Plays the glasses with Robolectric's Bluetooth shadows (test helper). */

val bluetoothAdapter: BluetoothAdapter
    get() = ApplicationProvider.getApplicationContext<Application>()
        .getSystemService(BluetoothManager::class.java)!!.adapter

/** Bluetooth scan/connect, fine and coarse location and the microphone, for the test application. */
fun grantAllPermissions() = shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(
    Manifest.permission.BLUETOOTH_SCAN,
    Manifest.permission.BLUETOOTH_CONNECT,
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.RECORD_AUDIO,
)

/**
 * Sets the shadow adapter's enabled flag directly, with no user prompt.
 */
fun enableBluetooth() = shadowOf(bluetoothAdapter).setEnabled(true)

/**
 * One pair of glasses. Each gatt the app opens to [device] gets the glasses' services (discovered
 * on the app's discoverServices) and a callback wrapper that records every characteristic write.
 */
class Glasses(val address: String = "AA:BB:CC:DD:EE:01", val name: String? = "Glasses") {
    // Each Glasses instance gets a new shadow device. With a null name no name is set, and
    // scanResult also leaves out the local-name field.
    val device: BluetoothDevice = ShadowBluetoothDevice.newInstance(address)
        .also { d -> name?.let { shadowOf(d).setName(it) } }

    // Both characteristics share these properties and permissions, so the app can write with or
    // without a response.
    private val props = PROPERTY_WRITE or PROPERTY_WRITE_NO_RESPONSE or PROPERTY_NOTIFY
    private val perms = BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
    private val chatChar = BluetoothGattCharacteristic(BleConstants.AI_CHAT_CHAR_UUID, props, perms)
    // Only the configuration characteristic gets the notification descriptor, and only it is
    // allowed to notify in init, which matches what notify sends on.
    private val configChar = BluetoothGattCharacteristic(BleConstants.DEVICE_CONFIGURATION_CHAR_UUID, props, perms)
        .apply { addDescriptor(BluetoothGattDescriptor(BleConstants.NOTIFICATION_UUID, perms)) }
    private val services = listOf(
        BluetoothGattService(BleConstants.AI_CHAT_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
            .apply { addCharacteristic(chatChar) },
        BluetoothGattService(BleConstants.DEVICE_CONFIGURATION_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
            .apply { addCharacteristic(configChar) },
    )
    // Filled only by Recorder. writes returns a new list on each read, so later writes do not
    // change a list a test already holds.
    private val written = mutableListOf<ByteArray>()

    /** Every characteristic value the app wrote, in order. */
    val writes: List<ByteArray> get() = written.toList()

    /** The MTU the app asked for, null until it asks. */
    var mtu: Int? = null
        // Set only from Recorder.onMtuChanged, so when the app asks more than once it holds the
        // latest reported value.
        private set

    // The interceptor runs for each gatt the app opens to this device, so a reconnect gets the
    // same services and a fresh Recorder around that gatt's callback.
    init {
        shadowOf(device).setGattConnectionInterceptor { g ->
            val shadow = shadowOf(g)
            services.forEach(shadow::addDiscoverableService)
            shadow.allowCharacteristicNotification(configChar)
            // Replaces the app's callback with the wrapper, which forwards to it, so the app still
            // gets these callbacks while writes and MTU are recorded.
            shadow.setGattCallback(Recorder(shadow.gattCallback))
        }
    }

    /** The app's latest gatt to these glasses. */
    val gatt: BluetoothGatt
        get() = shadowOf(device).bluetoothGatts.lastOrNull() ?: error("the app has not connected to $address")

    // Builds raw advertising bytes as length, type and data structures, and lets ScanRecord parse
    // them into the result the app will see.
    fun scanResult(manufacturerData: ByteArray = BleConstants.MANUFACTURER_DATA): ScanResult {
        val id = BleConstants.MANUFACTURER_ID
        // This is the manufacturer-specific field (type 0xFF). Its length byte counts the type
        // byte, the two little-endian id bytes and the data, so 4 data bytes give a length of 7.
        val manufacturer = byteArrayOf((3 + manufacturerData.size).toByte(), 0xFF.toByte(), id.toByte(), (id shr 8).toByte())
        // This is the complete local name field (type 0x09), whose length is the name's byte count
        // plus 1 for the type. "Glasses" is 7 bytes, so its length is 8, and with no name the
        // field is left out.
        val localName = name?.toByteArray()?.let { byteArrayOf((it.size + 1).toByte(), 0x09) + it } ?: byteArrayOf()
        // The RSSI of -50 and the timestamp of 0 are fixed for every result.
        return ScanResult(device, ScanRecord.parseFromBytes(manufacturer + manufacturerData + localName), -50, 0L)
    }

    /** A notification from the glasses on the device configuration characteristic. */
    fun notify(bytes: ByteArray) {
        // Throws gatt's error if the app has not connected yet.
        val g = gatt
        // The characteristic is looked up on the gatt, and configChar is used when that service or
        // characteristic is not found there.
        val c = g.getService(BleConstants.DEVICE_CONFIGURATION_SERVICE_UUID)
            ?.getCharacteristic(BleConstants.DEVICE_CONFIGURATION_CHAR_UUID) ?: configChar
        // Also sets the value the older API reads, so code reading c.value sees the same bytes as
        // the value argument.
        @Suppress("DEPRECATION")
        c.value = bytes
        // The gatt's callback is now the Recorder, so the notification reaches the app through the
        // wrapper.
        shadowOf(g).gattCallback.onCharacteristicChanged(g, c, bytes)
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    private inner class Recorder(private val app: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) =
            app.onConnectionStateChange(g, status, newState)
        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = app.onServicesDiscovered(g, status)
        override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) {
            // The MTU is recorded before forwarding, so it is already readable once the app reacts
            // to it.
            this@Glasses.mtu = mtu
            app.onMtuChanged(g, mtu, status)
        }
        override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            // copyOf keeps each entry apart from the characteristic's value, which the next write
            // sets again, so two writes give two separate entries.
            written += c.value.copyOf()
            app.onCharacteristicWrite(g, c, status)
        }
        override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) =
            app.onCharacteristicRead(g, c, status)
        override fun onCharacteristicChanged(g: BluetoothGatt, c: BluetoothGattCharacteristic, value: ByteArray) =
            app.onCharacteristicChanged(g, c, value)
        /**
         * Both onCharacteristicChanged overloads are forwarded, so the app's callback receives
         * whichever one the gatt calls.
         */
        override fun onCharacteristicChanged(g: BluetoothGatt, c: BluetoothGattCharacteristic) =
            app.onCharacteristicChanged(g, c)
        override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) =
            app.onDescriptorWrite(g, d, status)
        override fun onDescriptorRead(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) =
            app.onDescriptorRead(g, d, status)
    }
}

/** From MainActivity on the Scanning screen: grant, enable, scan, press CONNECT, report the connection; ends on Home. */
fun AndroidComposeTestRule<*, MainActivity>.connectGlasses(glasses: Glasses = Glasses()): Glasses {
    // Permissions and Bluetooth come first, and the scan result is queued before the click, so the
    // scan the click starts can be allowed and can find the glasses.
    grantAllPermissions()
    enableBluetooth()
    shadowOf(bluetoothAdapter.bluetoothLeScanner).addScanResult(glasses.scanResult())
    onNodeWithText("Start Scan").performClick()
    // This finds the row's button by the CONNECT text, so it needs exactly one node with that
    // text.
    onNodeWithText(ConnectionState.CONNECT.string).performClick()
    // Reports the link as connected through the gatt's callback, which is the Recorder.
    shadowOf(glasses.gatt).notifyConnection(glasses.address)
    // Lets recomposition and the move to Home settle before the assertion.
    waitForIdle()
    // Forget Device is taken as the sign that the Home screen shows a paired device.
    onNodeWithText("Forget Device").assertExists()
    return glasses
}
