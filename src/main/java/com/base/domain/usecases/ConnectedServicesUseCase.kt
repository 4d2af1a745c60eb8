/*
 * Builds, for the selected car, the list of services it can still subscribe to, the list of its
 * contracts, and the subscription link for one service. getConnectedServices and getContracts walk
 * every ConnectedServiceType in enum order and look up each type's contract in ContractRepository.
 * They decide what to include from car eligibility and settings flags. getConnectedServicesMap and
 * getMyServicesMap then group those lists under category label keys from ResourcesRepository. The
 * invoke operator asks PimsUseCase for an ID token and reports a ServiceSubscriptionInfo through a
 * callback, while getContractStatus and checkIfContractActiveORExpireIn turn one contract into a
 * label and color pair or a day count.
 */
package com.base.domain.usecases

import androidx.core.util.Pair

import com.base.domain.entities.AMError
import com.base.domain.entities.AuthentManagerCallback
import com.base.domain.entities.ConnectedServiceType
import com.base.domain.entities.ServiceSubscriptionInfo
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.ContractRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.SettingsRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.pims.PimsUseCase
import com.base.utils.getFormattedURL
import com.base.utils.isConnectedCar
import com.peldeto.bouser.mym.bo.ServicesConnectedBO
import com.peldeto.bouser.mym.bo.UserContractMergeBO

import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.util.Currency
import java.util.Date
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Keeps no state beyond the injected repositories, so every call reads current values and its
 * results follow whichever car is selected at call time.
 */
class ConnectedServicesUseCase constructor(
    private val carRepository: CarRepository,
    private val settingsRepository: SettingsRepository,
    private val contractRepository: ContractRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val resourcesRepository: ResourcesRepository,
    private val userRepository: UserRepository,
    private val mymUserCarBOEligibilityRepository: MymUserCarBOEligibilityRepository,
    private val pimsUseCase: PimsUseCase
) {

    /**
     * Each flag getter forwards one value from SettingsRepository, except isSmartAppsEnable, which
     * reads SharedPreferenceRepository; isDimboEnable gates Dimbo in both list builders and
     * isSmartAppsEnable gates the VehicleData entry in getContracts.
     */
    fun isSamsTmtsInWebview() = settingsRepository.isSamsTmtsInWebview
    fun isSamsNavcoInWebview() = settingsRepository.isSamsNavcoInWebview
    fun isDimboWebviewEnabled() = settingsRepository.isDimboWebviewEnabled
    fun isSamsRemotelevInWebview() = settingsRepository.isSamsRemotelevInWebview
    fun isSmartAppsEnable() = sharedPreferenceRepository.isSmartAppsEnable
    fun isSamsEnabled() = settingsRepository.isSamsEnabled
    fun isDimboEnable() = settingsRepository.isDimboEnable

    /**
     * Returns null when no car is selected, otherwise the isConnectedCar result for the converted
     * car; getContracts only accepts true, so null and false act alike there.
     */
    private fun getConnectedCar(): Boolean? {
        val selectedCar = carRepository.getSelectedCar()?.toMMX()

        return selectedCar?.let { isConnectedCar(it) }
    }

    /**
     * Returns the first service whose serviceID equals navco ignoring case (NavCo or NAVCO both
     * match), or null for a null list or when nothing matches.
     */
    fun isNavCoServiceAvailable(services: List<ServicesConnectedBO>?): ServicesConnectedBO? {
        if (services == null) return null
        for (item in services) {
            if (item.serviceID?.toLowerCase() == "navco") {
                return item
            }
        }
        return null
    }

    /**
     * Same search as isNavCoServiceAvailable but over contracts, matching type against navco; null
     * entries are passed over by the safe call.
     */
    fun isNavCoContractAvailable(contracts: ArrayList<UserContractBOMyM?>?): UserContractBOMyM? {
        if (contracts == null) return null
        for (item in contracts) {
            if (item?.type?.toLowerCase() == "navco") {
                return item
            }
        }
        return null
    }

    /**
     * Returns an empty string for a null service or a null or empty currency; otherwise
     * Currency.getInstance resolves the code (EUR gives its symbol for the default locale), and an
     * unrecognised code makes it throw IllegalArgumentException, which is not caught here.
     */
    fun getSymbolForCurrency(servicesConnectedBO: ServicesConnectedBO?): String {
        var symbol = ""

        val length = servicesConnectedBO?.currency?.length ?: 0
        if (length > 0) {
            val currency = Currency.getInstance(servicesConnectedBO?.currency)
            symbol = currency?.symbol ?: ""
        }

        return symbol
    }

    /**
     * The outcome is never returned; it reaches the caller only through callbackViewModel, from
     * whichever AuthentManagerCallback method PimsUseCase invokes.
     */
    suspend operator fun invoke(
        servicesConnectedBO: ServicesConnectedBO,
        webviewFlagBO: Boolean,
        callbackViewModel: (ServiceSubscriptionInfo) -> Unit
    ) {
        this.pimsUseCase.getIDToken(object : AuthentManagerCallback<String> {
            // On token failure the caller still receives the plain subscriptionURL with isSuccess
            // false, so it has a link to open; the webview flag is passed back unchanged.
            override fun onFailure(error: AMError) {
                val serviceSubscriptionInfo = ServiceSubscriptionInfo()

                serviceSubscriptionInfo.apply {
                    isSuccess = false
                    subscriptionUrl = servicesConnectedBO.subscriptionURL
                    isInWevView = webviewFlagBO
                }
                callbackViewModel.invoke(serviceSubscriptionInfo)
            }

            override fun onSuccess(result: String) {
                val serviceSubscriptionInfo = ServiceSubscriptionInfo()
                // The tracking suffix is read before the token is checked, so it is fetched even
                // on the empty-token path that does not use it.
                val trackingSourceGA: String = resourcesRepository.getTrackingSourceGA()

                // With an empty token the callback reports success = false with the raw
                // subscriptionURL, as onFailure does.
                if (result.isNotEmpty()) {
                    // The refresh flag is set before the link is built, so it stays set even when
                    // the formatting below throws.
                    settingsRepository.setNeedRefresh(true)

                    // Stays null when the service has no urlCvs or formatting throws one of the
                    // two caught key exceptions; the callback then still reports isSuccess true
                    // with a null subscriptionUrl.
                    var urlCvs: String? = null
                    servicesConnectedBO.urlCvs?.let { url ->
                        try {
                            // Combines the urlCvs template with the token, the webview flag and
                            // the selected car's VIN, then appends the tracking source; with no
                            // VIN the non-null assertion throws NullPointerException, which these
                            // catch clauses do not handle.
                            urlCvs = getFormattedURL(
                                url,
                                result,
                                webviewFlagBO,
                                carRepository.getSelectedCarVin()!!
                            ) + trackingSourceGA
                        } catch (e: InvalidKeySpecException) {
                        } catch (e: NoSuchAlgorithmException) {
                        }
                    }
                    serviceSubscriptionInfo.apply {
                        isSuccess = true
                        subscriptionUrl = urlCvs
                        isInWevView = webviewFlagBO
                    }
                    callbackViewModel.invoke(serviceSubscriptionInfo)
                } else {
                    serviceSubscriptionInfo.apply {
                        isSuccess = false
                        subscriptionUrl = servicesConnectedBO.subscriptionURL
                        isInWevView = webviewFlagBO
                    }
                    callbackViewModel.invoke(serviceSubscriptionInfo)
                }
            }
        })
    }


    /**
     * Groups services by exact, case-sensitive category into a map keyed by Int labels from
     * ResourcesRepository; other categories are dropped and an empty group gets no key. The
     * connected group is inserted first, so it iterates first. For example, three aftersales
     * services and no connected ones give a one-entry map.
     */
    fun getConnectedServicesMap(services: ArrayList<ServicesConnectedBO>): LinkedHashMap<Int, ArrayList<ServicesConnectedBO>> {

        val mutableListConnectedServicesCategory = ArrayList<ServicesConnectedBO>()
        val mutableListAfterSalesServicesCategory = ArrayList<ServicesConnectedBO>()
        val map: LinkedHashMap<Int, ArrayList<ServicesConnectedBO>> =
            linkedMapOf()

        // Input order is kept within each group.
        for (connectedService in services) {
            if (connectedService.category == "aftersales_services") mutableListAfterSalesServicesCategory.add(
                connectedService
            ) else if (connectedService.category == "connected_services") mutableListConnectedServicesCategory.add(
                connectedService
            )
        }

        if (mutableListConnectedServicesCategory.isNotEmpty()) map[resourcesRepository.getConnectedServicesCategoryLabel()] =
            mutableListConnectedServicesCategory

        if (mutableListAfterSalesServicesCategory.isNotEmpty()) map[resourcesRepository.getAfterSalesServicesCategoryLabel()] =
            mutableListAfterSalesServicesCategory


        return map
    }

    /**
     * Same grouping as getConnectedServicesMap for contracts, except that a null entry goes into
     * the connected group. getContracts adds that null for vehicle data, so [null, a contract with
     * category connected_services] gives one key holding both, in that order.
     */
    fun getMyServicesMap(myServicesList: ArrayList<UserContractBOMyM?>): LinkedHashMap<Int, ArrayList<UserContractBOMyM?>> {

        val mutableListConnectedServicesCategory = ArrayList<UserContractBOMyM?>()
        val mutableListAfterSalesServicesCategory = ArrayList<UserContractBOMyM?>()
        val map: LinkedHashMap<Int, ArrayList<UserContractBOMyM?>> = linkedMapOf()

        for (myService in myServicesList) {
            // The safe calls below see a null category and match neither branch, so a null entry
            // is added only once.
            if (myService == null) mutableListConnectedServicesCategory.add(myService)
            if (myService?.category == "aftersales_services") mutableListAfterSalesServicesCategory.add(
                myService
            ) else if (myService?.category == "connected_services") mutableListConnectedServicesCategory.add(
                myService
            )
        }

        if (mutableListConnectedServicesCategory.isNotEmpty()) map[resourcesRepository.getConnectedServicesCategoryLabel()] =
            mutableListConnectedServicesCategory

        if (mutableListAfterSalesServicesCategory.isNotEmpty()) map[resourcesRepository.getAfterSalesServicesCategoryLabel()] =
            mutableListAfterSalesServicesCategory


        return map
    }

    //Get All the services of the selected car
    suspend fun getConnectedServices(): ArrayList<ServicesConnectedBO> {
        // Expects a selected car and VIN; the non-null assertions in each branch throw otherwise.
        // A type's service config from SettingsRepository is added only when the car is eligible
        // and that config exists, and types with no branch, such as VehicleData, add nothing.
        val selectedCar: UserCarMYM? = carRepository.getSelectedCar()
        val selectedCarVin: String? = carRepository.getSelectedCarVin()
        val servicesConnectedList = ArrayList<ServicesConnectedBO>()
        val connectedServices = ConnectedServiceType.values()
        for (service in connectedServices) {
            // A service is listed when it has no contract or its contract is deactivated (111)
            val userContractBO: UserContractBOMyM? = contractRepository.getContractForService(service)
            when (service) {
                ConnectedServiceType.NavCo -> {
                    // NavCo looks up its config with navco but checks eligibility with NAC; Zar,
                    // NavCoZar, tmts and Dimbo use the same string for both.
                    val optionA = settingsRepository.getServiceByIDAndVIN("navco", selectedCarVin!!)

                    if (mymUserCarBOEligibilityRepository.hasEligibility(selectedCar!!, "NAC") && optionA != null) {
                        if (userContractBO == null || userContractBO.status == 111) {
                            servicesConnectedList.add(optionA)
                        }
                    }
                }

                ConnectedServiceType.Zar -> {
                    val optionA = settingsRepository.getServiceByIDAndVIN("zar", selectedCarVin!!)

                    if (mymUserCarBOEligibilityRepository.hasEligibility(
                            selectedCar!!,
                            "zar"
                        ) && optionA != null
                    ) {
                        if (userContractBO == null || userContractBO.status == 111) {
                            servicesConnectedList.add(optionA)
                        }
                    }
                }

                ConnectedServiceType.NavCoZar -> {
                    val optionA = settingsRepository.getServiceByIDAndVIN("navcozar", selectedCarVin!!)

                    if (mymUserCarBOEligibilityRepository.hasEligibility(
                            selectedCar!!,
                            "navcozar"
                        ) && optionA != null
                    ) {
                        if (userContractBO == null || userContractBO.status == 111) {
                            servicesConnectedList.add(optionA)
                        }
                    }
                }

                ConnectedServiceType.RLev -> {
                    // The config id here has a trailing underscore (remotelev_) while the
                    // eligibility code is remotelev; each string has to match what its repository
                    // stores.
                    val optionA = settingsRepository.getServiceByIDAndVIN("remotelev_", selectedCarVin!!)
                    if (mymUserCarBOEligibilityRepository.hasEligibility(
                            selectedCar!!,
                            "remotelev"
                        ) && optionA != null
                    ) {
                        if (userContractBO == null || userContractBO.status == 111) {
                            servicesConnectedList.add(optionA)
                        }
                    }
                }

                ConnectedServiceType.tmts -> {
                    val optionA = settingsRepository.getServiceByIDAndVIN("tmts", selectedCarVin!!)
                    if (mymUserCarBOEligibilityRepository.hasEligibility(selectedCar!!, "tmts")  && optionA != null) {
                        if (userContractBO == null || userContractBO.status == 111) {
                            optionA.let {
                                servicesConnectedList.add(
                                    optionA
                                )
                            }
                        }
                    }
                }

                ConnectedServiceType.Dimbo -> {
                    val optionA = settingsRepository.getServiceByIDAndVIN("dimbo", selectedCarVin!!)
                    if (mymUserCarBOEligibilityRepository.hasEligibility(
                            selectedCar!!,
                            "dimbo"
                        )
                    ) {
                        // Dimbo also needs the isDimboEnable setting, checked after eligibility
                        // and before the config null check.
                        if (isDimboEnable()) {
                            if (optionA != null) {
                                if (userContractBO == null || userContractBO.status == 111) {
                                    optionA.let {
                                        servicesConnectedList.add(
                                            optionA
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                else -> {
                }
            }
        }

        return servicesConnectedList
    }

    /**
     * Lists the user's contracts in ConnectedServiceType order. Unlike getConnectedServices, it
     * adds a contract whatever its status, provided the car is eligible and a contract exists, and
     * it may add a null entry for VehicleData.
     */
    suspend fun getContracts(): ArrayList<UserContractBOMyM?> {
        val selectedCar: UserCarMYM? = carRepository.getSelectedCar()

        val contractList = ArrayList<UserContractBOMyM?>()

        val services = ConnectedServiceType.values()

        for (service in services) {
            // The contract is fetched for every type, including those that have no branch below.
            val userContractBO: UserContractBOMyM? = contractRepository.getContractForService(service)
            when (service) {

                ConnectedServiceType.VehicleData -> {
                    // A null entry stands for vehicle data when SmartApps is enabled and the car is connected
                    if (isSmartAppsEnable()) {
                        val isConnectedCar = getConnectedCar()
                        if (isConnectedCar == true ) {
                            contractList.add(null)
                        }
                    }
                }

                ConnectedServiceType.NavCo -> {
                    if (mymUserCarBOEligibilityRepository.hasEligibility(selectedCar!!, "NAC") && userContractBO != null) {
                        contractList.add(userContractBO)
                    }
                }

                ConnectedServiceType.Zar -> {
                    if (mymUserCarBOEligibilityRepository.hasEligibility(selectedCar!!, "zar") && userContractBO != null) {
                        contractList.add(userContractBO)
                    }
                }

                ConnectedServiceType.NavCoZar -> {
                    if (mymUserCarBOEligibilityRepository.hasEligibility(
                            selectedCar!!,
                            "navcozar"
                        ) && userContractBO != null
                    ) {
                        contractList.add(userContractBO)
                    }
                }

                ConnectedServiceType.RLev -> {
                    // Beyond car eligibility, RLev also needs the user-level REMOTELEV service to
                    // be active in UserRepository before its contract is listed.
                    val isEligibleForService =
                        mymUserCarBOEligibilityRepository.hasEligibility(selectedCar!!, "remotelev")
                    if (userRepository.isServiceActive(
                            "REMOTELEV"
                        ) && isEligibleForService
                    ) {
                        if (isEligibleForService) {
                            if (userContractBO != null) {
                                contractList.add(userContractBO)
                            }
                        }
                    }
                }

                ConnectedServiceType.tmts -> {
                    if (mymUserCarBOEligibilityRepository.hasEligibility(selectedCar!!, "tmts") && userContractBO != null) {
                        contractList.add(userContractBO)
                    }
                }

                ConnectedServiceType.Dimbo -> {
                    // As in getConnectedServices, Dimbo additionally requires isDimboEnable.
                    if (mymUserCarBOEligibilityRepository.hasEligibility(selectedCar!!, "dimbo")) {

                        if (isDimboEnable()) {
                            if (userContractBO != null) {
                                contractList.add(userContractBO)
                            }
                        }
                    }
                }

                else -> {
                }
            }
        }

        return contractList
    }

    /**
     * Returns the absolute gap between the contract end date and now in whole days, or null when
     * there is no contract or end date. Because of abs, an end date 3 days past and one 3 days
     * ahead both give 3. TimeUnit.convert truncates, so a gap of 36 hours gives 1.
     */
    fun checkIfContractActiveORExpireIn(
        userContractBO: UserContractBOMyM?
    ): Long? {
        val differenceDates: Long? =
            userContractBO?.toMMX()?.contractEndDate?.let { abs(it.time - Date().time) }
        return if (differenceDates != null) {
            TimeUnit.DAYS.convert(differenceDates, TimeUnit.MILLISECONDS)
        } else null
    }

     /**
      * Maps a merged contract's status code to a pair of text and color resources. A null
      * contract, a null status or an unlisted code such as 107 gives null. Codes 1, 101, 102 and
      * 103 use the pending color and the rest use the cancelled color; 1 and 103 share the same
      * text.
      */
     fun getContractStatus(userContractBO: UserContractMergeBO?): Pair<Int, Int>? {
        return when (userContractBO?.status) {
            1 -> {
                // Subscription in progress
                Pair.create(
                    resourcesRepository.getServicesContractPendingSubscription(),
                    resourcesRepository.getContractPendingColor()
                )
            }

            102 -> {
                //Pending identification
                Pair.create(
                    resourcesRepository.getContractStatusPendingIdentification(),
                    resourcesRepository.getContractPendingColor()
                )
            }

            101 -> {
                //Activation in progress
                Pair.create(
                    resourcesRepository.getContractStatusActivationOngoing(),
                    resourcesRepository.getContractPendingColor()
                )
            }

            103 -> {
                //Subscription in progress
                Pair.create(
                    resourcesRepository.getServicesContractPendingSubscription(),
                    resourcesRepository.getContractPendingColor()
                )
            }

            105 -> {
                //Pending cancellation of the contract
                Pair.create(
                    resourcesRepository.getContractPendingCancellationStatus105(),
                    resourcesRepository.getContractCancelledColor()
                )
            }

            104 -> {
                //Contract cancelled
                Pair.create(
                    resourcesRepository.getContractCancelledStatus104(),
                    resourcesRepository.getContractCancelledColor()
                )
            }

            106 -> {
                //Contract is expired
                Pair.create(
                    resourcesRepository.getContractExpiredStatus106(),
                    resourcesRepository.getContractCancelledColor()
                )
            }

            109 -> {
                //Termination of the contract pending
                Pair.create(
                    resourcesRepository.getContractPendingTerminationStatus109(),
                    resourcesRepository.getContractCancelledColor()
                )
            }

            108 -> {
                //Contract terminated
                Pair.create(
                    resourcesRepository.getContractTerminatedStatus108(),
                    resourcesRepository.getContractCancelledColor()
                )
            }

            110 -> {
                //Payment failed
                Pair.create(
                    resourcesRepository.getContractFailedPaymentStatus110(),
                    resourcesRepository.getContractCancelledColor()
                )
            }

            112 -> {
                //Deactivation of the contract pending
                Pair.create(
                    resourcesRepository.getContractPendingDeactivationStatus112(),
                    resourcesRepository.getContractCancelledColor()
                )
            }

            111 -> {
                //Contract is deactivated
                Pair.create(
                    resourcesRepository.getContractDeactivatedStatus111(),
                    resourcesRepository.getContractCancelledColor()
                )
            }

            else -> null
        }
    }

}
