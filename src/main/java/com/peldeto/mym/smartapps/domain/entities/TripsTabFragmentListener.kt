/*
 * Callbacks that start an action mode on a given layout and stop it again.
 */
package com.peldeto.mym.smartapps.domain.entities

import android.view.ViewGroup

interface TripsTabFragmentListener {
    fun onStartActionMode(layout: ViewGroup)
    fun onStopActionMode()
}
