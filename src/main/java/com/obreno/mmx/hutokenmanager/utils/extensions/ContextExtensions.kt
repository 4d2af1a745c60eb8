/*
 * Reads network connectivity, the app's display name and a per-package storage alias from any
 * Context.
 */
package com.obreno.mmx.hutokenmanager.utils.extensions

import android.content.Context
import android.net.ConnectivityManager

val Context.isConnected: Boolean
    get() {
        // A missing ConnectivityManager counts as offline, and so does a null activeNetworkInfo.
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }

val Context.applicationName: String
    get() {
        // Uses the label string resource when its id is non-zero, otherwise the nonLocalizedLabel
        // text.
        return applicationInfo.labelRes.takeIf { it != 0 }?.let { getString(it) }
            ?: applicationInfo.nonLocalizedLabel.toString()
    }

val Context.aliasStorage: String
    get() {
        // Spaces in the package name become underscores, so "a b" yields "alias_a_b".
        return listOf("alias", packageName.replace(' ', '_')).joinToString("_")
    }
