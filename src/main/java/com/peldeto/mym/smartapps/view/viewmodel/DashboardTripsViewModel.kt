package com.peldeto.mym.smartapps.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.activity.trips.TripWrapper
import com.peldeto.mym.smartapps.domain.entities.DashboardTripData
import com.peldeto.mym.smartapps.domain.usecases.DashboardTripsUseCase

/**
 * Trips card of the dashboard: trip counts of the selected car and its trips by category. The
 * card is refreshed when the screen is ready, when a contract answer comes in, and on demand.
 */
class DashboardTripsViewModel(
    private val dashboardTripsUseCase: DashboardTripsUseCase,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase
) : BaseFragmentViewModel() {

    private val _dashboardTripData = MutableLiveData<DashboardTripData>()
    val dashboardTripData: LiveData<DashboardTripData> = _dashboardTripData

    val isCitreon: Boolean get() = getCurrentBrandUseCase.isCitroen()

    val mapData: Map<TripCategoryMyM, List<TripWrapper>>
        get() = _dashboardTripData.value?.tripCategoryMap ?: emptyMap()

    val sortedMapDataList: List<TripCategoryMyM>
        get() = _dashboardTripData.value?.tripCategoryMapKeysSortedList ?: emptyList()

    private var registered = false

    override fun viewReady() {
        if (!registered) {
            registered = true
            dashboardTripsUseCase.register()
            dashboardTripsUseCase.setContractSuccessListener { refreshData() }
        }
        refreshData()
    }

    fun refreshData() {
        _dashboardTripData.postValue(dashboardTripsUseCase.invoke())
    }

    override fun onCleared() {
        if (registered) dashboardTripsUseCase.unregister()
        super.onCleared()
    }
}
