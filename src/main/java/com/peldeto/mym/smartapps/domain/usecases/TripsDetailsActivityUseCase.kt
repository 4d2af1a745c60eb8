/*
 * Resolves positions in the trip provider's trips list for a trip details screen. It finds a
 * trip's index, the first and last usable indexes, and whether the next and previous menu actions
 * apply. Every index lookup reads tripsProviderRepository.trips directly, so a tripsSize argument
 * must not exceed that list's size.
 */
package com.peldeto.mym.smartapps.domain.usecases

import com.base.domain.repository.TripsProviderRepository
import com.peldeto.mym.activity.trips.TripWrapper

class TripsDetailsActivityUseCase(
    private val tripsProviderRepository: TripsProviderRepository,
) {

    /**
     * A null trip yields -1 without querying the repository.
     */
    fun getTripPosition(tripBO: TripWrapper?) = if (tripBO == null) -1 else tripsProviderRepository.getTripPosition(tripBO)

    fun getTripsSize() : Int = tripsProviderRepository.trips.size

    /**
     * Scans upward for the first trip that is not marked invalid or that is marked incoherent, and
     * returns 0 when none matches.
     */
    fun getFirstValidPosition(tripsSize:Int): Int {
        var i = 0
        while (i < tripsSize) {

            if (
                tripsProviderRepository.isTripInvalid(tripsProviderRepository.trips[i]) == false
                ||
                tripsProviderRepository.isTripIncoherent(tripsProviderRepository.trips[i])
            ) {
                return i
            }
            i++
        }
        return 0
    }

    fun getLastValidPosition(tripsSize:Int): Int {
        var i = tripsSize - 1
        // Stops at index 1, so index 0 is never checked, and 0 is also the result when nothing
        // above it matches.
        while (i>=1) {

            if (
                tripsProviderRepository.isTripInvalid(tripsProviderRepository.trips[i]) == false
                ||
                tripsProviderRepository.isTripIncoherent(tripsProviderRepository.trips[i])
            ) {
                return i
            }
            i--
        }
        return 0
    }

    fun getTripByPosition(position: Int) = tripsProviderRepository.trips[position]

    fun isTripInvalid(position: Int) : Boolean {
        val currentTrip = tripsProviderRepository.trips[position]
        // Here a null entry, an invalid trip and an incoherent trip all count as invalid.
        return currentTrip == null
                ||
                tripsProviderRepository.isTripInvalid(currentTrip)
                ||
                tripsProviderRepository.isTripIncoherent(currentTrip)
    }

    /**
     * Next is offered only above index 0 and above the first valid position; with first valid 2,
     * positions 0 to 2 hide it.
     */
    fun isMenuActionNextVisible(position:Int,firstValidPosition:Int) : Boolean {
        return position > 0 && position > firstValidPosition
    }

    /**
     * For example, with 5 trips and last valid 3, positions 3 and 4 hide the previous action.
     */
    fun isMenuActionPreviousVisible(position:Int,tripsSize:Int,lastValidPosition:Int) : Boolean {
        return position < (tripsSize - 1) && position < lastValidPosition
    }

}
