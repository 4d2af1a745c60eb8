package com.obreno.mmx.internethandler

/**
 * Reports whether a network is available, not whether the internet is reachable.
 */
interface INetworkChangeListener {

    /**
     * Method is called any time network state changed/
     *  Parameters isNetworkAvailable is the state of the connectivity at this instant
     */
    fun onNetworkChange(isNetworkAvailable: Boolean)
}
