/*
 * Feeds the dashboard's car order card with brand flags and real-VIN status, a car image URL and
 * the current order. The use case is registered in init and unregistered in onCleared, so it is
 * registered for the whole time the order-success callback subscribed in viewReady can fire.
 * viewReady fills the view data, then the image, then the order. When a success event arrives and
 * the use case reports a refresh is needed, the order is replaced and the view data and image are
 * rebuilt.
 */
package com.peldeto.mym.vehicle.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.OrderBOMyM
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.vehicle.domain.entities.DashboardCarOrderData
import com.peldeto.mym.vehicle.domain.usecases.DashboardCarOrderUseCase

class DashboardCarOrderViewModel(
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase,
    private val dashboardCarOrderUseCase: DashboardCarOrderUseCase
) : BaseFragmentViewModel() {

    private val _viewData = MutableLiveData<DashboardCarOrderData>()
    var viewData: LiveData<DashboardCarOrderData> = _viewData

    private val _imageUrl = MutableLiveData<String>()
    var imageUrl: LiveData<String> = _imageUrl

    /**
     * Null until viewReady reads it from the use case.
     */
    var orderBO: OrderBOMyM? = null
        private set

    init {
        dashboardCarOrderUseCase.register()
    }

    override fun viewReady() {
        initView()
        refreshImage()
        setOrderBO()
        getOrderSuccessEvent()
    }

    private fun initView() {
        _viewData.value = DashboardCarOrderData().apply {
            isDS = getCurrentBrandUseCase.isDS()
            isCitroen = getCurrentBrandUseCase.isCitroen()
            hasRealVIN = dashboardCarOrderUseCase.hasRealVIN()
        }
    }

    private fun setOrderBO() {
        orderBO = dashboardCarOrderUseCase.getOrder()
    }

    override fun onCleared() {
        super.onCleared()
        dashboardCarOrderUseCase.unregister()
    }


    private fun getOrderSuccessEvent() {
        dashboardCarOrderUseCase.getOrderSuccessEvent {
            // Events the use case does not flag leave the current order and view untouched.
            if(dashboardCarOrderUseCase.isRefreshNeeded(it)) {
                orderBO = it.orderBO
                refreshData()
            }
        }
    }

    fun refreshData() {
        initView()
        refreshImage()
    }

    private fun refreshImage() {
        // A null URL keeps the previously posted image rather than clearing it.
        dashboardCarOrderUseCase.getImageUrl()?.apply {
            _imageUrl.value = this
        }
    }
}
