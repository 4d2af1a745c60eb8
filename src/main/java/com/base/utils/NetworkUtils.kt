package com.base.utils

import android.content.Context
import com.peldeto.bouser.mym.util.Connectivity

/**
 * Network state for the data sources: they check isOnline() before calling a server.
 */
class NetworkUtils(private val context: Context) {

    fun isOnline(): Boolean = Connectivity.isOnline(context)
}
