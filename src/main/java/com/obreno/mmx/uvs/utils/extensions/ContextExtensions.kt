/*
 * Reports whether the device's active network exists and is connected.
 */
package com.obreno.mmx.uvs.utils.extensions

import android.content.Context
import android.net.ConnectivityManager

fun Context.isConnected(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = connectivityManager.activeNetworkInfo

    // With no active network the info is null, which counts as offline.
    return networkInfo != null && networkInfo.isConnected
}
