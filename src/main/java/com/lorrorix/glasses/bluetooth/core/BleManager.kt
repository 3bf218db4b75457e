/*
 * Keeps one BLE link to the glasses. It scans for devices whose advertisements match a
 * manufacturer-data filter, collects each device once into scannedDevices, and opens a single GATT
 * client with auto-connect. gattCallback drives the session: on connect it records pairedDevice,
 * stops scanning and discovers services, and then requests a larger MTU. Incoming notifications
 * are decoded by processResponse into notificationEvent. The suspend command methods pass the
 * current bluetoothGatt to the delegated operation methods, so they need connect to have run
 * first. forgetDevice closes the link and resets all state.
 */
package com.lorrorix.glasses.bluetooth.core

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.lorrorix.glasses.bluetooth.delegates.ISettingsDelegate
import com.lorrorix.glasses.bluetooth.delegates.SettingsDelegate
import com.lorrorix.glasses.bluetooth.models.BleConstants
import com.lorrorix.glasses.bluetooth.models.BleState
import com.lorrorix.glasses.bluetooth.models.ConnectionState
import com.lorrorix.glasses.bluetooth.models.NotificationEvent
import com.lorrorix.glasses.bluetooth.models.PairedDevice
import com.lorrorix.glasses.bluetooth.models.ScannedDevice
import com.lorrorix.glasses.bluetooth.models.TranslateMode
import com.lorrorix.glasses.bluetooth.models.toBluetoothDeviceApp
import com.lorrorix.glasses.bluetooth.utils.toHexString
import com.lorrorix.glasses.data.datastore.DefaultLanguage
import com.lorrorix.glasses.ui.screens.hybrid.Language
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Singleton, so every caller shares the same bluetoothGatt and state flows. The suspend forwards
 * at the end call overloads supplied by the delegated interfaces, passing the held GATT as an
 * extra argument.
 */
@Singleton
class BleManager @Inject constructor(
    @ApplicationContext private val context: Context,
) : BleOperationHandler by BleOperationHandlerImpl(),
    ISettingsDelegate by SettingsDelegate() {
    companion object {
        const val TAG = "BleManager"
    }

    /**
     * Null means no client exists, and connect refuses to run while it is non-null. Only
     * forgetDevice clears it. A disconnect callback leaves it set, so connect keeps refusing until
     * forgetDevice runs.
     */
    private var bluetoothGatt: BluetoothGatt? = null

    /**
     * Lazy, and null on hardware without Bluetooth. A null adapter gets past the isEnabled ==
     * false check in startScan, because null == false is false.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager.adapter
    }

    /**
     * Read on each use, as the adapter gives none while Bluetooth is off; a null adapter leaves the
     * scanner null and every scan call a no-op.
     */
    private val scanner get() = bluetoothAdapter?.bluetoothLeScanner

    /**
     * Written from startScan, stopScan, the scan callback and the disconnect callback; the last
     * write wins.
     */
    val bleState = MutableStateFlow<BleState>(BleState.Idle)
    private val _scannedDevices = MutableStateFlow<List<ScannedDevice>>(emptyList())
    val scannedDevices: StateFlow<List<ScannedDevice>> = _scannedDevices.asStateFlow()

    val pairedDevice = MutableStateFlow<PairedDevice?>(null)
    private val _notificationEvent = MutableStateFlow<NotificationEvent>(NotificationEvent.Idle)
    val notificationEvent = _notificationEvent.asStateFlow()

    /**
     * Before Android 12 (S) this always returns true, because BLUETOOTH_SCAN and BLUETOOTH_CONNECT
     * are not runtime permissions there. From S on, it returns false only when the permission is
     * denied.
     */
    private fun hasPermissions(permission: String): Boolean =
        !(
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED
        )

    fun startScan() {
        if (!hasPermissions(Manifest.permission.BLUETOOTH_SCAN)) {
            bleState.value = BleState.Error("Permission missing")
            return
        }
        if (bluetoothAdapter?.isEnabled == false) {
            bleState.value = BleState.Error("Bluetooth is disabled")
            return
        }
        // Stopping first avoids registering scanCallback twice, which Android rejects as already
        // started. It must run before Scanning is set, because stopScan turns Scanning back into
        // Idle. Clearing the list means it only holds results from this scan.
        stopScan()
        _scannedDevices.update { emptyList() }
        bleState.value = BleState.Scanning
        // Only advertisements whose data under MANUFACTURER_ID equals MANUFACTURER_DATA, on the
        // bits set in MANUFACTURER_MASK, reach scanCallback.
        val scanFilters =
            listOf(
                ScanFilter.Builder()
                    .setManufacturerData(
                        BleConstants.MANUFACTURER_ID,
                        BleConstants.MANUFACTURER_DATA,
                        BleConstants.MANUFACTURER_MASK,
                    )
                    .build(),
            )
        // Low latency scans at the highest duty cycle. It finds devices fastest and uses the most
        // power.
        val settings =
            ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build()
        scanner?.startScan(scanFilters, settings, scanCallback)
    }

    /**
     * Moves only Scanning to Idle, so an Error or other state survives. A thrown exception, such
     * as a SecurityException, becomes an Error state.
     */
    fun stopScan() {
        try {
            scanner?.stopScan(scanCallback)
            if (bleState.value is BleState.Scanning) {
                bleState.value = BleState.Idle
            }
        } catch (e: Exception) {
            bleState.value = BleState.Error(e.message ?: "Unknown error")
        }
    }

    /**
     * The second argument (true) is autoConnect: Android connects whenever the device comes in
     * range, instead of failing after a timeout. TRANSPORT_LE forces LE on dual-mode devices.
     * connectGatt returns at once, and the outcome arrives in gattCallback.
     */
    fun connect(scannedDevice: ScannedDevice) {
        if (bluetoothGatt != null) {
            Log.e(TAG, "Already connected to a device")
            return
        }
        stopScan()
        updateConnectionState(scannedDevice.address, ConnectionState.CONNECTING)
        bluetoothGatt =
            scannedDevice.btDevice.connectGatt(
                context,
                true,
                gattCallback,
                BluetoothDevice.TRANSPORT_LE,
            )
    }

    /**
     * Rebuilds the list, copying only the entry whose address matches. If no entry matches, the
     * list comes back with equal contents.
     */
    private fun updateConnectionState(
        deviceAddress: String,
        newState: ConnectionState,
    ) {
        _scannedDevices.update { devices ->
            devices.map { device ->
                if (device.address == deviceAddress) {
                    device.copy(connectionState = newState)
                } else {
                    device
                }
            }
        }
    }

    /**
     * disconnect ends the link and close releases the client. The finally block resets state even
     * if either call throws, so a later connect is allowed again.
     */
    fun forgetDevice() {
        try {
            bluetoothGatt?.let { gatt ->
                gatt.disconnect()
                gatt.close()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error while disconnecting: ${e.message}")
        } finally {
            bluetoothGatt = null
            resetConnectionStates()
            pairedDevice.value = null
            bleState.value = BleState.Idle
        }
    }

    /**
     * Every entry goes back to CONNECT, not only the one that was connected.
     */
    private fun resetConnectionStates() {
        _scannedDevices.update { devices ->
            devices.map { device ->
                device.copy(connectionState = ConnectionState.CONNECT)
            }
        }
    }

    /**
     * Frame layout: byte 0 is the type, byte 1 is the sub-kind, and byte 2 is a result code or a
     * length, so any frame shorter than 3 bytes is rejected. For example, [0x10, 0x07, 0x02, b0,
     * b1] has size 5, which is at least 2 + 3, so bytes 3 to 4 are decoded as UTF-8 into
     * CurrentLanguage.
     */
    private fun processResponse(response: ByteArray): NotificationEvent {
        if (response.size < 3) return NotificationEvent.Error("invalid response")
        val responseType = response[0]
        val responseInfo = response[1]
        Log.i(TAG, "processResponse: ${response.toHexString()}")
        return when (responseType) {
            0x10.toByte() -> {
                when (responseInfo) {
                    0x07.toByte() -> {
                        val languageCodeLength = response[2].toInt()
                        if (response.size < languageCodeLength + 3) {
                            NotificationEvent.Error("Language length mismatch")
                        } else {
                            val languageNameBytes = response.copyOfRange(3, 3 + languageCodeLength)
                            val languageName = String(languageNameBytes, Charsets.UTF_8)
                            NotificationEvent.CurrentLanguage(langCode = languageName)
                        }
                    }
                    // Result of a language change: byte 2 is mapped as 0 for success through 3 for
                    // a switch in progress, and any other value becomes an Error.
                    0x06.toByte() -> {
                        when (response[2].toInt()) {
                            0 -> NotificationEvent.Success
                            1 -> NotificationEvent.LanguageNotSupported
                            2 -> NotificationEvent.SettingFailed
                            3 -> NotificationEvent.SwitchingInProgress
                            else -> NotificationEvent.Error("Unknown language result: ${response[2].toInt()}")
                        }
                    }

                    else -> NotificationEvent.Error("Unhandled responseType: $responseInfo")
                }
            }
            else -> NotificationEvent.Error("Unknown response type")
        }
    }

    /**
     * Dedupes by address: the first result for a device is kept, and later results for the same
     * address leave the list unchanged.
     */
    private val scanCallback =
        object : ScanCallback() {
            override fun onScanResult(
                callbackType: Int,
                result: ScanResult,
            ) {
                // On Android 12 and later, a missing BLUETOOTH_CONNECT drops the result and sets
                // Error.
                if (!hasPermissions(Manifest.permission.BLUETOOTH_CONNECT)) {
                    bleState.value = BleState.Error("permission missing")
                    return
                }
                val device = result.device
                _scannedDevices.update { devices ->
                    val newDevice = device.toBluetoothDeviceApp()
                    val index = devices.indexOfFirst { it.address == newDevice.address }
                    if (index < 0) {
                        devices + newDevice
                    } else {
                        devices
                    }
                }
            }

            // errorCode is one of the ScanCallback SCAN_FAILED_ constants.
            override fun onScanFailed(errorCode: Int) {
                bleState.value = BleState.Error("Scan failed: $errorCode")
            }
        }

    /**
     * The annotation only silences lint's permission check for the GATT calls made inside this
     * object.
     */
    @SuppressLint("MissingPermission")
    private val gattCallback =
        object : BluetoothGattCallback() {
            // Only newState is acted on, and status is logged but not checked. The CONNECTING and
            // DISCONNECTING states fall through with no effect.
            override fun onConnectionStateChange(
                gatt: BluetoothGatt,
                status: Int,
                newState: Int,
            ) {
                Log.v(TAG, "onServicesDiscovered onconnectionchange status $status new status $newState")
                when (newState) {
                    BluetoothProfile.STATE_CONNECTED -> {
                        Log.v(TAG, "CONNECTED to GATT server.")
                        pairedDevice.update {
                            PairedDevice(
                                bluetoothDevice = gatt.device.toBluetoothDeviceApp(),
                                connected = true,
                                connectedAt = System.currentTimeMillis(),
                            )
                        }
                        stopScan() // disable scan once connected to device
                        // Its result arrives in onServicesDiscovered, which requests the MTU, so
                        // the MTU request waits for discovery.
                        gatt.discoverServices()
                    }

                    // pairedDevice is kept but marked disconnected, and connectedAt is overwritten
                    // with the disconnect time. With autoConnect, the same client may reconnect
                    // later.
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        Log.v(TAG, "DISCONNECTED from GATT server.")
                        bleState.value = BleState.Idle
                        pairedDevice.update {
                            it?.copy(
                                connected = false,
                                connectedAt = System.currentTimeMillis(),
                            )
                        }
                    }
                }
            }

            override fun onServicesDiscovered(
                gatt: BluetoothGatt,
                status: Int,
            ) {
                Log.i(TAG, "onServicesDiscovered")
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // The logged Boolean only says whether the request was queued. The MTU
                    // actually granted is reported to onMtuChanged.
                    Log.i(TAG, "requestMtu ${gatt.requestMtu(BleConstants.MODERATE_MTU)}")
                }
            }

            override fun onCharacteristicRead(
                gatt: BluetoothGatt,
                characteristic: BluetoothGattCharacteristic,
                status: Int,
            ) {
                when (status) {
                    BluetoothGatt.GATT_SUCCESS -> {
                        // Uses the deprecated value field, and the bytes are only logged as UTF-8
                        // text.
                        val value = characteristic.value
                        Log.d("BLE", "Read ${characteristic.uuid}: ${String(value, Charsets.UTF_8)}")
                    }
                }
            }

            override fun onCharacteristicWrite(
                gatt: BluetoothGatt,
                characteristic: BluetoothGattCharacteristic,
                status: Int,
            ) {
                when (status) {
                    BluetoothGatt.GATT_SUCCESS -> {
                        Log.d("BLE", "Write success: ${characteristic.uuid}")
                    }
                }
            }

            // Android 13 and later delivers the value as a parameter here, while older versions
            // call the two-argument overload. The SDK guards in both overloads make each frame get
            // decoded once. A StateFlow accepts every tryEmit but drops a value equal to the
            // current one, so two identical events in a row, such as two Success events, reach
            // collectors only once.
            override fun onCharacteristicChanged(
                gatt: BluetoothGatt,
                characteristic: BluetoothGattCharacteristic,
                value: ByteArray,
            ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    super.onCharacteristicChanged(gatt, characteristic, value)
                    val event = processResponse(value)
                    _notificationEvent.tryEmit(event)
                } else {
                    onCharacteristicChanged(gatt, characteristic)
                }
            }

            @Deprecated("Deprecated in API 33+")
            @Suppress("Deprecation")
            override fun onCharacteristicChanged(
                gatt: BluetoothGatt,
                characteristic: BluetoothGattCharacteristic,
            ) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    super.onCharacteristicChanged(gatt, characteristic)
                    val event = processResponse(characteristic.value)
                    _notificationEvent.tryEmit(event)
                }
            }

            override fun onMtuChanged(
                gatt: BluetoothGatt,
                mtu: Int,
                status: Int,
            ) {
                Log.d("BLE", "MTU changed to $mtu with status $status")
            }
        }

    /**
     * Every forward below reads bluetoothGatt at call time, so calls made before connect or after
     * forgetDevice pass null.
     */
    suspend fun sendTranscribedText(
        srcType: Language,
        srcText: String,
        dstType: Language,
        dstText: String,
        isFinal: Boolean,
    ): Result<String> =
        sendTranscribedText(
            gatt = bluetoothGatt,
            srcType = srcType,
            srcText = srcText,
            dstType = dstType,
            dstText = dstText,
            isFinal = isFinal,
        )

    suspend fun sendRealTimeText(
        lang: Language,
        text: String,
        isFinal: Boolean,
    ): Result<Unit> =
        sendRealTimeText(
            gatt = bluetoothGatt,
            lang = lang,
            text = text,
            isFinal = isFinal,
        )

    suspend fun testBleDevice(): Result<Unit> =
        testHindiFonts(
            gatt = bluetoothGatt,
        )

    suspend fun switchTranslateMode(mode: TranslateMode): Result<Unit> =
        switchTranslateMode(gatt = bluetoothGatt, mode = mode)

    /**
     * onCharacteristicChanged, and with it notificationEvent, only receives frames once
     * notifications are enabled, and this passes the flag through.
     */
    suspend fun handleNotificationState(enable: Boolean): Result<Boolean> =
        handleNotifyState(gatt = bluetoothGatt, enable = enable)

    /**
     * The Result carries no language. A reply frame of 0x10/0x07 shows up later on
     * notificationEvent as CurrentLanguage.
     */
    suspend fun getCurrentLanguage(): Result<Unit> =
        getCurrentLanguage(gatt = bluetoothGatt)

    /**
     * Replies of the form 0x10/0x06 arrive on notificationEvent as Success, LanguageNotSupported,
     * SettingFailed or SwitchingInProgress.
     */
    suspend fun changeBleSettings(language: DefaultLanguage): Result<Unit> =
        changeDeviceLanguage(
            gatt = bluetoothGatt,
            language = language,
        )
}
