/*
 * Reports whether the device currently has a connected active network.
 */
package com.obreno.mmx.rczconnector.utils

import android.content.Context
import android.net.ConnectivityManager

fun Context.isConnected(): Boolean {
    // A missing service or no active network both give false.
    return when (val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?) {
        null -> false
        else -> connectivityManager.activeNetworkInfo?.isConnected ?: false
    }
}
