/*
 * Reports whether the device currently has an active, connected network.
 */
package com.obreno.mmx.carKey.utils.extensions

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

fun Context.isConnected(): Boolean {
    // A missing service or no active network makes the safe calls yield null, and the == true
    // check turns that into false.
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    val activeNetwork: NetworkInfo? = connectivityManager?.activeNetworkInfo
    return activeNetwork?.isConnected == true
}
