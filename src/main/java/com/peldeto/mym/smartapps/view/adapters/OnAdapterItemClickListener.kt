/*
 * Receives a clicked trip, or the new count of selected trips.
 */
package com.peldeto.mym.smartapps.view.adapters

import com.peldeto.mym.activity.trips.TripWrapper

interface OnAdapterItemClickListener {
    fun onTripClicked(trip: TripWrapper)
    fun onTripSelected(selectedCount: Int)
}
