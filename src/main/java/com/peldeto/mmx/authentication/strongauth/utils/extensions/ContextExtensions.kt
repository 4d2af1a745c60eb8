package com.peldeto.mmx.authentication.strongauth.utils.extensions

import android.content.Context
import android.net.ConnectivityManager

/**
 * Checks if the device has a connected active network.
 */
internal fun Context.isConnected(): Boolean {
    // A missing connectivity service counts as offline rather than throwing.
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
    return cm.activeNetworkInfo?.isConnected == true
}
