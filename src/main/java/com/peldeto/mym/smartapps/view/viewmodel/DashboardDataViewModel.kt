package com.peldeto.mym.smartapps.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.smartapps.domain.entities.DashboardViewData
import com.peldeto.mym.smartapps.domain.entities.UserContractsData
import com.peldeto.mym.smartapps.domain.usecases.DashboardDataUseCase
import kotlinx.coroutines.launch

/**
 * Driving data card of the dashboard, shared with its value tiles: which tiles the selected car
 * gets (electric cars have no consumption or cost tile), the user's contracts, and the request to
 * refresh the cost tile after a fuel price change.
 */
class DashboardDataViewModel(private val dashboardDataUseCase: DashboardDataUseCase) :
    BaseFragmentViewModel() {

    private val _viewData = MutableLiveData<Event<DashboardViewData>>()
    val viewData: LiveData<Event<DashboardViewData>> = _viewData

    private val _userContractsData = MutableLiveData<Event<UserContractsData>>()
    val userContractsData: LiveData<Event<UserContractsData>> = _userContractsData

    private val _refreshCostFragment = MutableLiveData<Event<Boolean>>()
    val refreshCostFragment: LiveData<Event<Boolean>> = _refreshCostFragment

    init {
        dashboardDataUseCase.register()
    }

    fun getUserContract() {
        viewModelScope.launch {
            dashboardDataUseCase { _userContractsData.postValue(Event(it)) }
        }
    }

    fun refreshView() {
        viewModelScope.launch {
            _viewData.value = Event(
                DashboardViewData(
                    isSelectedCarBEV = dashboardDataUseCase.isSelectedCarBEV(),
                    isSelectedCarPHEV = dashboardDataUseCase.isSelectedCarPHEV()
                )
            )
        }
    }

    fun refreshCostFragment(refresh: Boolean) {
        _refreshCostFragment.value = Event(refresh)
    }

    override fun onCleared() {
        dashboardDataUseCase.unregister()
        super.onCleared()
    }
}
