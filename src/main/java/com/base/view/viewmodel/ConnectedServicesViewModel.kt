/*
 * Backs a connected-services screen by loading connected services and user contracts on the IO
 * dispatcher and publishing them through LiveData, each wrapped in an Event. The use case groups
 * both lists into insertion-ordered maps keyed by Int. The two tab setters push Boolean events the
 * same way. Most other methods pass feature flags and lookups straight through to
 * ConnectedServicesUseCase. The subscription and account actions show a loader before their
 * asynchronous work and hide it in the completion or failure callback.
 */
package com.base.view.viewmodel

import android.content.Context
import android.net.Uri
import androidx.core.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.AMError
import com.base.domain.entities.AuthentManagerCallback
import com.base.domain.entities.ServiceSubscriptionInfo
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.usecases.ConnectedServicesUseCase
import com.base.domain.usecases.pims.PimsUseCase
import com.base.view.Event
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.bouser.mym.bo.ServicesConnectedBO
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.R
import com.peldeto.mym.view.InappBrowser
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConnectedServicesViewModel internal constructor(
        private val connectedServicesUseCase: ConnectedServicesUseCase,
        private val pimsUseCase: PimsUseCase): BaseActivityViewModel() {


    /**
     * The use case builds the map from the fetched list, and the LinkedHashMap keeps the order in
     * which it inserted the groups.
     */
    private val _connectedServices = MutableLiveData<Event<LinkedHashMap<Int, ArrayList<ServicesConnectedBO>>>>()
    val connectedServices: LiveData<Event<LinkedHashMap<Int, ArrayList<ServicesConnectedBO>>>> get() = _connectedServices

    private val _myServices = MutableLiveData<Event<LinkedHashMap<Int, ArrayList<UserContractBOMyM?>>>>()
    val myServices: LiveData<Event<LinkedHashMap<Int, ArrayList<UserContractBOMyM?>>>> get() = _myServices

    private val _showConnectedService = MutableLiveData<Event<Boolean>>()
    private val _showMyService = MutableLiveData<Event<Boolean>>()
    private val _serviceSubscriptionInfo = MutableLiveData<Event<ServiceSubscriptionInfo>>()

    var initWithNavcoOpen: Boolean = false

    val showConnectedService: LiveData<Event<Boolean>> get() = _showConnectedService
    val showMyService: LiveData<Event<Boolean>> get() = _showMyService
    val serviceSubscriptionInfo: LiveData<Event<ServiceSubscriptionInfo>> get() = _serviceSubscriptionInfo


    fun fetchConnectedServices()  {
        launch {
            withContext(Dispatchers.IO) {
                val servicesConnectedBOArrayList =  connectedServicesUseCase.getConnectedServices()
                // postValue is needed because this runs on an IO thread, where LiveData's setValue
                // would throw; observers get the value later on the main thread.
                _connectedServices.postValue(Event(connectedServicesUseCase.getConnectedServicesMap(servicesConnectedBOArrayList)))
            }
        }
    }

    /**
     * Follows the same IO-then-post pattern as fetchConnectedServices, but uses contracts and the
     * use case's my-services grouping.
     */
    fun fetchMyServices() {
        launch {
            withContext(Dispatchers.IO) {
                val contractsBOMyM = connectedServicesUseCase.getContracts()
                _myServices.postValue(Event(connectedServicesUseCase.getMyServicesMap(contractsBOMyM)))
            }
        }
    }

    /**
     * postValue lets these setters run from any thread, but observers see the change
     * asynchronously rather than at once.
     */
    fun setConnectedServiceTab(tab: Boolean) {
        _showConnectedService.postValue(Event(tab))
    }

    fun setMyServiceTab(tab: Boolean) {
        _showMyService.postValue(Event(tab))
    }


    fun getSymbolForCurrency(servicesConnectedBO: ServicesConnectedBO?): String {
        return connectedServicesUseCase.getSymbolForCurrency(servicesConnectedBO)
    }

    /**
     * These flag getters call the use case at once on the caller's thread, with no coroutine or
     * LiveData involved.
     */
    fun isSamsEnabled(): Boolean {
        return connectedServicesUseCase.isSamsEnabled()
    }

    fun isDimboEnable(): Boolean {
        return connectedServicesUseCase.isDimboEnable()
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

    /**
     * The contract is converted with toMMX before the lookup; a null contract reaches the use case
     * as null through the safe call.
     */
    fun getContractStatus(userContractBO: UserContractBOMyM?): Pair<Int,Int>? {
        return connectedServicesUseCase.getContractStatus(userContractBO?.toMMX())
    }

    /**
     * Despite the Boolean-style name, this returns the matching service from the use case, or
     * null.
     */
    fun isNavCoServiceAvailable(contracts: List<ServicesConnectedBO>?): ServicesConnectedBO? {
        return connectedServicesUseCase.isNavCoServiceAvailable(contracts)
    }

    fun isNavCoContractAvailable(contracts: ArrayList<UserContractBOMyM?>?) : UserContractBOMyM? {
        return connectedServicesUseCase.isNavCoContractAvailable(contracts)
    }

    /**
     * The loader is hidden only inside the use-case callback, which also assigns the result
     * directly with value instead of postValue.
     */
    fun subscriptionSAMSinSSOInWebview(servicesConnectedBO: ServicesConnectedBO, webviewFlagBO: Boolean) {
        showLoader()
        launch {
            connectedServicesUseCase(servicesConnectedBO, webviewFlagBO) {
                _serviceSubscriptionInfo.value = Event(it)
                hideLoader()
            }
        }
    }

    /**
     * The account URL is opened only after an ID token arrives from the PIMS use case; the loader
     * covers that wait.
     */
    fun handleSAMSAccount(context: Context?, samsMyaccountUrl: String) {

        showLoader()
        pimsUseCase.getIDToken(object : AuthentManagerCallback<String> {
            override fun onSuccess(idToken: String) {
                hideLoader()
                // Every occurrence of the placeholder is replaced, so a URL ending
                // "?t=[TOKEN_CVS]" with token "abc" becomes "?t=abc".
                var url : Uri? = null
                // Insert the ID token into the account URL
                var urlwithToken = samsMyaccountUrl.replace("[TOKEN_CVS]", idToken)
                try {
                    url = Uri.parse(urlwithToken)
                } catch (e: InvalidKeySpecException) {
                    Logger.get().e(javaClass," ","SAMSMyAccountinSSO","Error while calling SAMSMyAccountinSSO-InvalidKeySpecException",e)
                } catch (e: NoSuchAlgorithmException) {
                    Logger.get().e(javaClass," ","SAMSMyAccountinSSO","rror while calling SAMSMyAccountinSSO-NoSuchAlgorithmException",e)
                }
                // The browser opens only when both the parsed Uri and the context are non-null;
                // otherwise nothing is shown and no event is emitted.
                url?.let { context?.let { it1 -> InappBrowser(it1,R.color.toolbar_background,R.drawable.ic_back).launchUrl(it1, it) } }
            }

            // On failure the loader is hidden and the error message is logged; the user is not
            // navigated and no LiveData changes.
            override fun onFailure(error: AMError) {
                hideLoader()
                Logger.get().e(javaClass," ","SAMSMyAccountinSSO","getIDToken:onFailure -> error = ",error.message)
            }
        })
    }


    /**
     * Passes the contract, which may be null, unchanged to the use case and returns its nullable
     * Long.
     */
    fun checkIfContractActiveORExpireIn(userContractBO: UserContractBOMyM?) : Long? {
        return connectedServicesUseCase.checkIfContractActiveORExpireIn(userContractBO)
    }
}
