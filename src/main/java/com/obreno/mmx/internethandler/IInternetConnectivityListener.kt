package com.obreno.mmx.internethandler

/**
 * Reports reachability of the internet, not only a network link.
 */
interface IInternetConnectivityListener {

    /**
     * Method is called any time internet connectivity state changed.
     *  Parameters isConnected is the state of the connectivity at this instant
     */
    fun onInternetConnectivityChanged(isConnected: Boolean)
}
