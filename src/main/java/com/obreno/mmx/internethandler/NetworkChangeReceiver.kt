/*
 * Relays connectivity broadcasts to one listener held through a weak reference, passing whether
 * any network currently offers validated internet access. setNetworkChangeListener must run before
 * the first broadcast, since onReceive dereferences the reference with !!.
 * removeNetworkChangeListener clears the referent, so later broadcasts are dropped silently.
 */
package com.obreno.mmx.internethandler

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.lang.ref.WeakReference

class NetworkChangeReceiver : BroadcastReceiver() {
    private var networkChangeListenerWeakReference: WeakReference<INetworkChangeListener>? = null

    override fun onReceive(context: Context, intent: Intent) {
        // get() yields null once the listener is cleared or garbage collected, which skips the
        // callback below.
        val networkListener: INetworkChangeListener? = this.networkChangeListenerWeakReference!!.get()

        networkListener?.onNetworkChange(isNetworkConnected(context))
    }

    fun setNetworkChangeListener(networkChangeListener: INetworkChangeListener) {
        this.networkChangeListenerWeakReference = WeakReference<INetworkChangeListener>(networkChangeListener)
    }

    fun removeNetworkChangeListener() {
        this.networkChangeListenerWeakReference?.clear()
    }

    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Connected as soon as one network is validated and offers internet access
        for (network in connectivityManager.allNetworks) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            // A network whose capabilities lookup returns null compares unequal to true and is
            // skipped.
            if (networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true &&
                networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
            ) {
                return true
            }
        }
        // Reached when there are no networks or none has both capabilities.
        return false
    }
}
