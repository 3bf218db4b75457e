/*
 * Turns ConnectivityManager callbacks into a cold Flow<Boolean> that says whether the default
 * network is online. Each collector registers its own default-network callback, first gets a
 * reading of the active network and then one value per callback. isOnline reduces any capabilities
 * to that Boolean, and distinctUntilChanged drops repeats, such as an onAvailable followed by an
 * equal onCapabilitiesChanged.
 */
package com.lorrorix.glasses.utility.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Follows the default network. Online means it has internet and is validated.
 */
class NetworkConnectivityMonitor @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Looked up once per instance from the application context.
     */
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Emits the current status first, then every change, until the collector stops.
     */
    fun isConnected(): Flow<Boolean> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(isOnline(connectivityManager.getNetworkCapabilities(network)))
            }

            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                trySend(isOnline(capabilities))
            }

            override fun onLost(network: Network) {
                // Losing the default network sends false at once. If another network then becomes
                // the default, its onAvailable sends that network's status.
                trySend(false)
            }
        }
        // The status is sent before registering, so a collector gets a value even if no callback
        // fires. A null active network gives null capabilities, and so false.
        trySend(isOnline(connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)))
        connectivityManager.registerDefaultNetworkCallback(callback)
        // awaitClose keeps the flow open until the collector cancels, then unregisters this
        // collector's callback.
        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()

    /**
     * Both capabilities are required, so a network that offers internet but is not yet validated,
     * for example one behind a captive portal, counts as offline.
     */
    private fun isOnline(capabilities: NetworkCapabilities?): Boolean =
        capabilities != null &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
}
