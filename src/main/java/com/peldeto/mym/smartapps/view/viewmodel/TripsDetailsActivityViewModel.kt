package com.peldeto.mym.smartapps.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.activity.trips.TripWrapper
import com.peldeto.mym.smartapps.domain.usecases.TripsDetailsActivityUseCase

/**
 * Trip details screen: the index of the shown trip in the trips list (newest first), the moves to
 * the neighbouring valid trips, and the closing of the screen once the trip is deleted.
 */
class TripsDetailsActivityViewModel(
    private val tripsDetailsActivityUseCase: TripsDetailsActivityUseCase
) : BaseActivityViewModel() {

    var position: Int = 0
        private set

    private var tripsSize = 0
    private var firstValidPosition = 0
    private var lastValidPosition = 0

    private val displayTripsDetailsFragment = MutableLiveData<Boolean>()
    private val onTripDeleted = MutableLiveData<Boolean>()

    fun isDisplayTripsDetailsFragment(): LiveData<Boolean> = displayTripsDetailsFragment

    fun getOnTripDeleted(): LiveData<Boolean> = onTripDeleted

    fun setTripWrapper(tripWrapper: TripWrapper?) {
        position = tripsDetailsActivityUseCase.getTripPosition(tripWrapper)
    }

    /**
     * Reads the trips list bounds and shows the details of the current trip; with no trip at the
     * current index the screen closes.
     */
    fun initData() {
        tripsSize = tripsDetailsActivityUseCase.getTripsSize()
        firstValidPosition = tripsDetailsActivityUseCase.getFirstValidPosition(tripsSize)
        lastValidPosition = tripsDetailsActivityUseCase.getLastValidPosition(tripsSize)
        displayTripsDetailsFragment.value = position in 0 until tripsSize
    }

    fun isMenuActionNextVisible(): Boolean =
        tripsDetailsActivityUseCase.isMenuActionNextVisible(position, firstValidPosition)

    fun isMenuActionPreviousVisible(): Boolean =
        tripsDetailsActivityUseCase.isMenuActionPreviousVisible(position, tripsSize, lastValidPosition)

    /** Moves to the next older trip that is valid, at most to the last valid one. */
    fun goToNextPosition() {
        if (position >= lastValidPosition) return
        do {
            position++
        } while (position < lastValidPosition && tripsDetailsActivityUseCase.isTripInvalid(position))
        displayTripsDetailsFragment.value = true
    }

    /** Moves to the next newer trip that is valid, at most to the first valid one. */
    fun goToPreviousPosition() {
        if (position <= firstValidPosition) return
        do {
            position--
        } while (position > firstValidPosition && tripsDetailsActivityUseCase.isTripInvalid(position))
        displayTripsDetailsFragment.value = true
    }

    fun onTripDeleted() {
        onTripDeleted.value = true
    }
}
