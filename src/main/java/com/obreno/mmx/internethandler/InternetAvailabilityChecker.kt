package com.obreno.mmx.internethandler

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.peldeto.mym.R

/**
 * Tells its listeners when internet access comes or goes: a network change is checked with a real
 * request before the listeners hear that they are connected. The broadcast receiver is registered
 * while at least one listener is there.
 */
class InternetAvailabilityChecker private constructor(context: Context) : INetworkChangeListener, ITaskFinished<Boolean> {

    private val context: Context = context.applicationContext

    private val listeners = mutableListOf<IInternetConnectivityListener>()

    private var receiver: NetworkChangeReceiver? = null

    fun isNetworkConnected(): Boolean = NetworkChangeReceiver().isNetworkConnected(context)

    @Synchronized
    fun addInternetConnectivityListener(listener: IInternetConnectivityListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        if (receiver == null) {
            receiver = NetworkChangeReceiver().also {
                it.setNetworkChangeListener(this)
                @Suppress("DEPRECATION")
                context.registerReceiver(it, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            }
        }
    }

    @Synchronized
    fun removeInternetConnectivityChangeListener(listener: IInternetConnectivityListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            unregisterReceiver()
        }
    }

    @Synchronized
    fun removeAllInternetConnectivityChangeListeners() {
        listeners.clear()
        unregisterReceiver()
    }

    override fun onNetworkChange(isNetworkAvailable: Boolean) {
        if (isNetworkAvailable) {
            CheckInternetTask(this, context.getString(R.string.internet_check_url)).execute()
        } else {
            notifyListeners(false)
        }
    }

    override fun onTaskFinished(data: Boolean) {
        notifyListeners(data)
    }

    private fun notifyListeners(isConnected: Boolean) {
        // A copy, since a listener may remove itself while it is told.
        val current = synchronized(this) { listeners.toList() }
        current.forEach { it.onInternetConnectivityChanged(isConnected) }
    }

    private fun unregisterReceiver() {
        receiver?.let {
            it.removeNetworkChangeListener()
            context.unregisterReceiver(it)
        }
        receiver = null
    }

    companion object {
        private var instance: InternetAvailabilityChecker? = null

        @JvmStatic
        @Synchronized
        fun init(context: Context): InternetAvailabilityChecker {
            return instance ?: InternetAvailabilityChecker(context).also { instance = it }
        }

        /**
         * @return the checker built by init, or null before init
         */
        @JvmStatic
        fun getInstance(): InternetAvailabilityChecker? = instance
    }
}
