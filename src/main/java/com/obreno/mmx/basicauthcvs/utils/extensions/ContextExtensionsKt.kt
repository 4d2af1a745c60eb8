/*
 * Reports whether the device has an active, connected network. The answer is false when the
 * connectivity service or the active network is missing.
 */
package com.obreno.mmx.basicauthcvs.utils.extensions

import android.content.Context
import android.net.ConnectivityManager

internal fun Context.isConnected() : Boolean {
    val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return connectivityManager?.activeNetworkInfo?.isConnected ?: false
}
