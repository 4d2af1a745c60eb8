/*
 * Loads and publishes contract detail for one vehicle and service, and starts SAMS subscriptions
 * through the connected-services use case. Callers set serviceType before init(vin), because the
 * step load, the remote-lev fetch and the service and contract lookups all read it, and only 5
 * enables the steps and remote-lev branches. Results reach the view through pairs of a private
 * mutable LiveData and a read-only public one. The loader wraps the subscription and step-update
 * calls, and a successful step update reloads the view data.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.ContractDetailData
import com.base.domain.entities.ServiceSubscriptionInfo
import com.base.domain.entities.StepsMYM
import com.base.domain.entities.UpdateStepsResult
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.usecases.ConnectedServicesUseCase
import com.base.domain.usecases.ContractDetailUseCase
import com.base.domain.usecases.EligilityUseCase
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.ServicesConnectedBO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContractDetailViewModel(private val eligibilityUseCase: EligilityUseCase,
                              private val contractDetailUseCase: ContractDetailUseCase,
                              private val connectedServicesUseCase: ConnectedServicesUseCase) : BaseFragmentViewModel() {


    /**
     * Read when init, initSteps and the background lookup run; the default null skips both
     * serviceType == 5 branches.
     */
    var serviceType : Int?= null
        get() = field
        set(value) {
            field = value
        }
    /**
     * Stays null unless serviceType is 5 at init or updateSteps returns steps; isEnrolement and
     * getStepsToDo pass it to the use case unchanged.
     */
    private var _steps: StepsMYM ?= null

    val steps: StepsMYM?
        get() = _steps

    internal var _viewData = MutableLiveData<ContractDetailData>()
    var viewData: LiveData<ContractDetailData> = _viewData

    internal val _serviceSubscriptionInfo = MutableLiveData<Event<ServiceSubscriptionInfo>>()
    val serviceSubscriptionInfo: LiveData<Event<ServiceSubscriptionInfo>> = _serviceSubscriptionInfo

    private var _updateStepsError = MutableLiveData<UpdateStepsResult>()
    var updateStepsError: LiveData<UpdateStepsResult> = _updateStepsError

    internal var _viewDataCarUser = MutableLiveData<List<String>>()
    var viewDataCarUser: LiveData<List<String>> = _viewDataCarUser

    /**
     * Only initSteps finishes before this returns; the service lookup and remote-lev fetch
     * complete later on coroutines.
     */
    fun init(vin: String) {
        initServiceType(null, vin)
        initSteps()
        getUserContractRemoteLev(vin)
    }

    private fun initSteps() {
        if (serviceType ==5) {
            this._steps = contractDetailUseCase.getSteps()
        }
    }

    private fun initServiceType(userContractBOMyM: UserContractBOMyM?, vin: String){
        launch(this) {
            // The use-case calls run on the IO dispatcher, so their results are published with
            // postValue rather than value.
            withContext(Dispatchers.IO) {
                _viewDataCarUser.postValue(eligibilityUseCase.getVehicleEligibilities(vin))
                _viewData.postValue(ContractDetailData().apply {
                    servicesConnectedBO = contractDetailUseCase.getServiceByIDAndVIN(serviceType)
                    isSamsEnabled = connectedServicesUseCase.isSamsEnabled()
                    contract = contractDetailUseCase.getContractForService(serviceType)
                })
            }
        }
    }

    fun subscriptionSAMSinSSOInWebview(servicesConnectedBO: ServicesConnectedBO, webviewFlagBO: Boolean) {
        showLoader()
        launch(this) {
            connectedServicesUseCase.invoke(servicesConnectedBO,
                    webviewFlagBO) {
                // Assigned through value, which LiveData allows only on the main thread, so this
                // callback has to run there.
                _serviceSubscriptionInfo.value = Event(it)
                hideLoader()
            }
        }
    }

    fun isSamsTmtsInWebview(): Boolean {
        return connectedServicesUseCase.isSamsTmtsInWebview()
    }

    fun isSamsNavcoInWebview(): Boolean {
        return connectedServicesUseCase.isSamsNavcoInWebview()
    }

    fun isDimboWebviewEnabled(): Boolean {
        return connectedServicesUseCase.isDimboWebviewEnabled()
    }

    fun isSamsRemotelevInWebview(): Boolean {
        return connectedServicesUseCase.isSamsRemotelevInWebview()
    }

    fun updateSteps(vin: String) {
        showLoader()
            contractDetailUseCase.updateSteps() {
                // A result with steps replaces _steps and refreshes viewData, while a null result
                // or one without steps is posted as the error.
                if(it?.steps != null) {
                    val stepsUpdated = it?.steps
                    this._steps = stepsUpdated
                    initServiceType(null, vin)
                } else {
                    _updateStepsError.postValue(it)
                }
                // Reached on both branches, so the loader is hidden whatever the outcome.
                hideLoader()
            }
    }

    fun isEnrolement(): Boolean{
        return contractDetailUseCase.isEnrolement(_steps)
    }

    fun getStepsToDo() : Int{
        return contractDetailUseCase.getStepsToDo(_steps)
    }


    /**
     * Does nothing unless serviceType is 5; the contract fetch runs inside a coroutine before
     * initServiceType launches its own.
     */
    fun getUserContractRemoteLev(vin: String) {
        if (serviceType == 5) {
            launch(this) {
                initServiceType(contractDetailUseCase.getRlevContract(), vin)
            }
        }
    }
}
