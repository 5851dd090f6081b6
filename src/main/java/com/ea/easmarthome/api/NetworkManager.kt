/*
 * Answers whether an active network is connected, querying ConnectivityManager afresh on each
 * call.
 */
package com.ea.easmarthome.api

import android.content.Context
import android.net.ConnectivityManager

class NetworkManager(private val context: Context) {

    fun isConnected(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network gives null here, which counts as false.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
