/*
 * Both screen flows end in updateDateLabel. viewReady fills the date label and then raises
 * isViewReady. refreshFilters wraps its work in a true and then a false isRefreshingFilter event,
 * so the screen can show the work in progress. The work itself refilters the trips, resets the
 * statistics held by GraphDetailUseCase and rereads the label.
 */
package com.peldeto.mym.smartapps.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.base.domain.entities.StatTypeData
import com.base.domain.usecases.DashboardTabFragmentUseCase
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.smartapps.domain.entities.DateLabelData
import com.peldeto.mym.smartapps.domain.usecases.GraphDetailUseCase
import kotlinx.coroutines.launch

/**
 * Statistics screen: the period and category filters of the trips the graphs are drawn from, and
 * the graph page (statistic type) to open first.
 */
class StatFragmentViewModel(
    private val graphDetailUseCase: GraphDetailUseCase,
    private val dashboardTabFragmentUseCase: DashboardTabFragmentUseCase,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase
) : BaseFragmentViewModel() {

    /**
     * Null until a caller sets it; nothing in this class reads it.
     */
    var statTypeData: StatTypeData? = null

    /**
     * Each read asks the use case again, so these follow whichever car is selected at that moment.
     */
    val isBEV: Boolean get() = dashboardTabFragmentUseCase.isSelectedCarBEV()
    val isPHEV: Boolean get() = dashboardTabFragmentUseCase.isSelectedCarPHEV()
    val isDs: Boolean get() = getCurrentBrandUseCase.isDS()

    private val _dateLabelData = MutableLiveData<DateLabelData>()
    val dateLabelData: LiveData<DateLabelData> = _dateLabelData

    private val _isFilterIconFull = MutableLiveData<Boolean>()
    val isFilterIconFull: LiveData<Boolean> = _isFilterIconFull

    private val _isViewReady = MutableLiveData<Boolean>()
    val isViewReady: LiveData<Boolean> = _isViewReady

    private val _isRefreshingFilter = MutableLiveData<Event<Boolean>>()
    val isRefreshingFilter: LiveData<Event<Boolean>> = _isRefreshingFilter

    /**
     * The label is set before the ready flag, so an observer of isViewReady already finds
     * dateLabelData filled.
     */
    override fun viewReady() {
        updateDateLabel()
        _isViewReady.value = true
    }

    /** The filter icon is full when some trip categories are filtered out. */
    fun checkFilterIcon() {
        _isFilterIconFull.value = dashboardTabFragmentUseCase.isFilterIconFull()
    }

    /** Applies the chosen period and categories to the trips, then recomputes the statistics. */
    fun refreshFilters() {
        // Sent before launching, so the refresh state shows at once, ahead of any suspended work.
        _isRefreshingFilter.value = Event(true)
        viewModelScope.launch {
            // Trips are refiltered before the statistics reset and the label read, so both see the
            // new filter.
            dashboardTabFragmentUseCase.getTripsForFilter(true)
            graphDetailUseCase.resetStatistics()
            updateDateLabel()
            _isRefreshingFilter.value = Event(false)
        }
    }

    fun resetStatistics() = graphDetailUseCase.resetStatistics()

    private fun updateDateLabel() {
        // A null label is shown as an empty string.
        _dateLabelData.value = DateLabelData(
            graphDetailUseCase.getFilteredDateLabel() ?: "",
            graphDetailUseCase.getFilterDateLabelResId()
        )
    }
}
