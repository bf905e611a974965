/*
 * Decides whether the device's current default network counts as fast, using the
 * ConnectivityManager capabilities API.
 */
package com.calravel.commons.ktx.android.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object Connectivity {

    /**
     * True when the active network reaches the internet over Wi-Fi or Ethernet, or over a link of
     * at least 1 Mbit/s downstream.
     */
    @JvmStatic
    fun isConnectedFast(context: Context): Boolean {
        // A missing ConnectivityManager service counts as not fast.
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        // With no active network, activeNetwork is null and getNetworkCapabilities returns null,
        // so the result is false.
        val caps = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                caps.linkDownstreamBandwidthKbps >= 1000)
    }
}
