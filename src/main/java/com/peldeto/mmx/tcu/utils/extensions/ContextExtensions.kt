/*
 * Reports whether the active network is connected, using the system connectivity service.
 */
package com.peldeto.mmx.tcu.utils.extensions

import android.content.Context
import android.net.ConnectivityManager

fun Context.isConnected(): Boolean {
    // The cast is nullable, so a missing service or no active network yields false rather than
    // throwing.
    val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return connectivityManager?.activeNetworkInfo?.isConnected ?: false
}
