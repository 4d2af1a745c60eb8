package com.peldeto.mym.smartapps.view.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.base.domain.entities.StatTypeData
import com.base.domain.usecases.DashboardTabFragmentUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.smartapps.domain.entities.EnumTypeDataView
import com.peldeto.mym.smartapps.domain.entities.ViewData
import com.peldeto.mym.smartapps.domain.usecases.DataUseCase
import com.peldeto.mym.smartapps.domain.usecases.GraphDetailUseCase
import kotlinx.coroutines.launch

/**
 * One value tile of the dashboard's driving data (duration, distance, consumption or fuel cost):
 * the statistics of the current period next to the previous one, and the fuel price entry when the
 * selected car has none.
 */
class DataViewModel(
    private val dataUseCase: DataUseCase,
    private val graphDetailUseCase: GraphDetailUseCase,
    private val dashboardTabFragmentUseCase: DashboardTabFragmentUseCase
) : BaseFragmentViewModel() {

    var typeData: StatTypeData? = null
        private set
    var isPricePerLitreAvailable = false
        private set

    val isBEV: Boolean get() = dashboardTabFragmentUseCase.isSelectedCarBEV()
    val isPHEV: Boolean get() = dashboardTabFragmentUseCase.isSelectedCarPHEV()
    val pricePerLitreOfCurrentCar: Float get() = dataUseCase.getPricePerLitreOfCurrentCar()

    private val _viewData = MutableLiveData<ViewData>()
    val viewData: LiveData<ViewData> = _viewData

    private val _refreshCost = MutableLiveData<Boolean>()
    val refreshCost: LiveData<Boolean> = _refreshCost

    fun setTypeDate(typeData: StatTypeData) {
        this.typeData = typeData
    }

    fun setPricePerLitreAvailable() {
        isPricePerLitreAvailable = dataUseCase.isPricePerLitreAvailable()
    }

    /** Computes the statistics afresh (not from an earlier screen's period) and shows them. */
    fun refreshView(context: Context) {
        graphDetailUseCase.resetStatistics()
        val result = dataUseCase.getStats(typeData, context)
        val typeDataView = dataUseCase.getTypeDataView(typeData)
        val viewData = ViewData(
            typeDataView = typeDataView,
            result = result,
            isCitroen = dataUseCase.isCitroen(),
            lastTitle = dataUseCase.getLastTitle(result)
        )
        if (typeDataView == EnumTypeDataView.DURATION_VIEW && result != null) {
            viewData.totalDurationData = graphDetailUseCase.setDurationTimeValues(result.total)
            viewData.previousDurationData = graphDetailUseCase.setDurationTimeValues(result.totalPreviousPeriod)
        }
        _viewData.value = viewData
    }

    /** Saves the fuel price typed by the user on the car and its unpriced trips. */
    fun setFuelPrice(inputValue: String) {
        viewModelScope.launch {
            dataUseCase.setFuelPrice(inputValue) { saved ->
                if (saved) dataUseCase.refreshProvider()
                _refreshCost.postValue(saved)
            }
        }
    }
}
