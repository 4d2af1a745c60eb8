package com.base.domain.entities

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mym.activity.trips.TripWrapper
import java.util.Date

open class TripGroup(var date: Date) {
    var id: Int = 0
    var children: MutableList<TripWrapper> = mutableListOf()
    var name: String? = null
    var sumDistance: Float = 0F

    fun addChildTrip(position: Int, trip: TripWrapper) {
        children.add(position, trip)
        // Like the append overload, only positive distances are added to sumDistance.
        if (trip.data.distance > 0)
            sumDistance += trip.data.distance.toFloat()
    }

    fun addChildTrip(trip: TripWrapper) {
        children.add(trip)
        if (trip.data.distance > 0)
            sumDistance += trip.data.distance.toFloat()
    }

    /** Removes the trip at the given position; returns true when the group is left empty. */
    fun removeChildTrip(childPosition: Int): Boolean {
        // Only positive distances are subtracted, matching both add overloads.
        if (children[childPosition].data.distance > 0)
            sumDistance -= children[childPosition].data.distance.toFloat()
        children.removeAt(childPosition)
        return children.isEmpty()
    }

    fun getChildrenCount(): Int {
        return children.size
    }

    fun containsChildTrip(tripBO: TripBO?): Boolean {
        // Matching relies on TripWrapper equality, since a new wrapper is built around tripBO for
        // the lookup.
        return children.contains(TripWrapper(tripBO))
    }
}
