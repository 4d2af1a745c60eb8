/*
 * Reports whether the device currently has a connected active network, using the platform
 * ConnectivityManager.
 */
package com.obreno.mmx.bigdataconnector.utils.extensions

import android.content.Context
import android.net.ConnectivityManager

fun Context.isConnected(): Boolean {
    // If the connectivity service is unavailable, the device counts as offline.
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return false
    // A null active network also yields false.
    val activeNetwork = connectivityManager.activeNetworkInfo
    return activeNetwork?.isConnected ?: false
}
