/*
 * Refreshes stored update information for the selected car in four categories, each named by a
 * type string: mapcare, update_software_rcc, update_software_nac and update_carto_nac. invoke runs
 * the four private fetch methods one after another on Dispatchers.Default. Each fetch checks that
 * the car's protocolsEligibility holds its type string, then asks updateNavCoRepository whether a
 * reload is due unless forceReload is set, and then has carRepository request the data with a
 * CallBackListener. On Success the listener stamps a last-update date for the VIN, converts the
 * response through ConversionBOHelper and saves it via insertUpdateCarUpdateInfoDAO. Every branch
 * that runs ends by passing a CarSyncData with the type string to the caller's callback.
 */
package com.base.domain.usecases

import com.base.domain.entities.CarSyncData
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CarRepository
import com.base.domain.repository.UpdateNavCoRepository
import com.base.domain.repository.UserRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO
import com.peldeto.bouser.mym.impl.service.ConversionBOHelper
import com.peldeto.mmx.utility.logger.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own; car selection, reload checks, saved update info and the user email
 * all come from the three repositories passed in.
 */
class FetchNavCoUseCase(
    private val carRepository: CarRepository,
    private val updateNavCoRepository: UpdateNavCoRepository,
    private val userRepository: UserRepository
) {
    /**
     * The callback is called at most once per category, so a caller can receive up to four
     * CarSyncData values, one per type string. A category stays silent when the selected car or
     * its protocolsEligibility is null. forceReload is passed to every category and skips the
     * reload check in each. The fetch methods do not suspend, so whether the reload callbacks have
     * fired by the time invoke returns depends on how carRepository delivers them.
     */
    suspend operator fun invoke(forceReload: Boolean = false, callback: (CarSyncData) -> Unit = {}) {
        // Moves the synchronous part of all four fetches off the caller's dispatcher. An exception
        // thrown by one fetch, such as a null VIN hitting !!, leaves withContext and skips the
        // fetches after it.
        withContext(Dispatchers.Default){
            // The order is fixed: mapcare, then RCC software, NAC software and NAC maps. Each
            // fetch reads the selected car again rather than sharing one read.
            fetchMapCarNavCo(forceReload, callback)
            fetchRccUpdateNavCo(forceReload, callback)
            fetchNacUpdateSoftwareNavCo(forceReload, callback)
            fetchNacUpdateCartoNavCo(forceReload, callback)
        }
    }

    /**
     * Unlike the other three categories, the mapcare response is a list, and each converted entry
     * is saved separately.
     */
    private fun fetchMapCarNavCo(forceReload: Boolean = false, callback: (CarSyncData) -> Unit = {}) {
        val navCoType = "mapcare"
        // A null selected car or null protocolsEligibility skips the whole block, so no callback
        // is made for mapcare in that case.
        carRepository.getSelectedCar()?.protocolsEligibility?.let {
            if (it.contains(navCoType)) {
                // The VIN must be non-null once the car is eligible; the !! below throws
                // otherwise.
                var selectedCarVin = carRepository.getSelectedCarVin()
                // With forceReload true, reloadFromBOCheckMapcare is not called at all. With false
                // and the check returning false, no request is made. For example, invoke(false)
                // then reports "mapcare" through the else branch without any write.
                if (forceReload || updateNavCoRepository.reloadFromBOCheckMapcare(selectedCarVin!!)) {
                    carRepository.fetchReloadMapCare(
                        selectedCarVin!!,
                        object : CallBackListener<ResultEvent<List<CarUpdateInfoBO>>> {
                            override fun invoke(result: ResultEvent<List<CarUpdateInfoBO>>) {
                                when (result) {
                                    is ResultEvent.Success -> {
                                        var mTargetEmail = userRepository.getUserEmail()
                                        // The date is stamped before conversion and saving, so it
                                        // is already recorded if either of those throws. Only this
                                        // Success branch stores a date.
                                        updateNavCoRepository.setDateLastUpdateForCarCheckMapcare(
                                            selectedCarVin!!
                                        )
                                        // The raw response, the VIN, the user email and the tag
                                        // "MAPCARE" go into conversion; the result is a list of
                                        // CarUpdateInfoBO.
                                        var lCarUpdateInfoBOs: List<CarUpdateInfoBO> = ConversionBOHelper.onSuccesReloadMapcareUpdateInfo(
                                            result.value,
                                            selectedCarVin,
                                            mTargetEmail,
                                            "MAPCARE"
                                        )
                                        // An empty list saves nothing, yet the date stays stamped
                                        // and the callback still fires.
                                        for (lCarUpdateInfoBO in lCarUpdateInfoBOs) {
                                            carRepository.insertUpdateCarUpdateInfoDAO(
                                                lCarUpdateInfoBO
                                            )
                                        }
                                        // The callback carries only the type string, the same
                                        // value sent on failure. It therefore signals that this
                                        // category finished, not that it succeeded.
                                        callback(CarSyncData(navCoUpdatedType = navCoType))
                                    }
                                    is ResultEvent.Failure -> {
                                        // A Failure result is logged with its error code and label
                                        // and leaves the stored date and saved info unchanged.
                                        Logger.get().e(
                                            javaClass,
                                            "SwitchCarUseCase",
                                            "updateNavCo",
                                            "navcotype:$navCoType and error:${result.errorCode} - ${result.errorLabel}"
                                        )
                                        callback(CarSyncData(navCoUpdatedType = navCoType))
                                    }
                                }
                            }
                            // This path logs and calls the callback. It does not store a
                            // date.
                            override fun onError(error: Failure) {
                                Logger.get().e(
                                    javaClass,
                                    "SwitchCarUseCase",
                                    "updateNavCo",
                                    "navcotype:$navCoType and error:${error.errorCode} - ${error.errorLabel}"
                                )
                                callback(CarSyncData(navCoUpdatedType = navCoType))
                            }
                        })
                }else {
                    // Reached when no reload is due; it is reported with the same CarSyncData as a
                    // finished reload.
                    callback(CarSyncData(navCoUpdatedType = navCoType))
                }
            } else {
                // The car is known but not eligible for mapcare. Unlike the null case above, the
                // callback still fires, so the caller hears back about this type.
                callback(CarSyncData(navCoUpdatedType = navCoType))
            }
        }
    }

    /**
     * Follows the same flow as fetchMapCarNavCo for the RCC software type. The response here is a
     * single CarUpdateInfoBO, converted with onSuccesReloadUpdateInfoObject under the tag "RCC"
     * and saved once.
     */
    private fun fetchRccUpdateNavCo(forceReload: Boolean = false, callback: (CarSyncData) -> Unit = {}) {
        val navCoType = "update_software_rcc"
        carRepository.getSelectedCar()?.protocolsEligibility?.let {
            if (it.contains(navCoType)) {
                var selectedCarVin = carRepository.getSelectedCarVin()
                // forceReload short-circuits reloadFromBOCheckRcc, so the RCC check runs only on
                // non-forced calls.
                if (forceReload || updateNavCoRepository.reloadFromBOCheckRcc(selectedCarVin!!)) {
                    carRepository.doReloadRccUpdateInfo(
                        selectedCarVin!!,
                        object : CallBackListener<ResultEvent<CarUpdateInfoBO>> {
                            override fun invoke(result: ResultEvent<CarUpdateInfoBO>) {
                                when (result) {
                                    is ResultEvent.Success -> {
                                        var mTargetEmail = userRepository.getUserEmail()
                                        // Stamps the RCC date before saving, in the same order as
                                        // mapcare; a Failure or onError leaves it untouched.
                                        updateNavCoRepository.setDateLastUpdateForCarCheckRcc(
                                            selectedCarVin!!
                                        )
                                        var lCarUpdateInfoBO =
                                            ConversionBOHelper.onSuccesReloadUpdateInfoObject(
                                                result.value,
                                                selectedCarVin,
                                                mTargetEmail,
                                                "RCC"
                                            )
                                        // One insert per RCC reload, in contrast to the loop used
                                        // for mapcare.
                                        carRepository.insertUpdateCarUpdateInfoDAO(lCarUpdateInfoBO)
                                        callback(CarSyncData(navCoUpdatedType = navCoType))
                                    }
                                    is ResultEvent.Failure -> {
                                        Logger.get().e(
                                            javaClass,
                                            "SwitchCarUseCase",
                                            "updateNavCo",
                                            "navcotype:$navCoType and error:${result.errorCode} - ${result.errorLabel}"
                                        )
                                        callback(CarSyncData(navCoUpdatedType = navCoType))
                                    }
                                }
                            }
                            // Logged and reported like a Failure result, with no date or data
                            // written.
                            override fun onError(error: Failure) {
                                Logger.get().e(
                                    javaClass,
                                    "SwitchCarUseCase",
                                    "updateNavCo",
                                    "navcotype:$navCoType and error:${error.errorCode} - ${error.errorLabel}"
                                )
                                callback(CarSyncData(navCoUpdatedType = navCoType))
                            }
                    })
                }else {
                    // No RCC reload is due; the callback still fires with the type string.
                    callback(CarSyncData(navCoUpdatedType = navCoType))
                }
            } else {
                callback(CarSyncData(navCoUpdatedType = navCoType))
            }
        }
    }
    /**
     * NAC software variant: the reload check is reloadFromBOCheckNacSoft, the request is
     * doReloadNacSoftInfo, the date goes through setDateLastUpdateForCarCheckNacSoft and
     * conversion uses "NAC_SOFT"; otherwise it matches the RCC flow.
     */
    private fun fetchNacUpdateSoftwareNavCo(forceReload: Boolean = false, callback: (CarSyncData) -> Unit = {}) {
        val navCoType = "update_software_nac"
        carRepository.getSelectedCar()?.protocolsEligibility?.let {
            if (it.contains(navCoType)) {
                var selectedCarVin = carRepository.getSelectedCarVin()
                // Eligibility and VIN are read afresh here, so a change of selected car between
                // the earlier fetches and this one applies to this category.
                if (forceReload || updateNavCoRepository.reloadFromBOCheckNacSoft(selectedCarVin!!)) {
                    carRepository.doReloadNacSoftInfo(
                        selectedCarVin!!,
                        object : CallBackListener<ResultEvent<CarUpdateInfoBO>> {
                            override fun invoke(result: ResultEvent<CarUpdateInfoBO>) {
                                when (result) {
                                    is ResultEvent.Success -> {
                                        var mTargetEmail = userRepository.getUserEmail()
                                        // The date is set only after a Success result and before
                                        // the converted info is written.
                                        updateNavCoRepository.setDateLastUpdateForCarCheckNacSoft(
                                            selectedCarVin!!
                                        )
                                        var lCarUpdateInfoBO =
                                            ConversionBOHelper.onSuccesReloadUpdateInfoObject(
                                                result.value,
                                                selectedCarVin,
                                                mTargetEmail,
                                                "NAC_SOFT"
                                            )
                                        // Saves the single converted NAC software entry.
                                        carRepository.insertUpdateCarUpdateInfoDAO(lCarUpdateInfoBO)
                                        callback(CarSyncData(navCoUpdatedType = navCoType))
                                    }
                                    is ResultEvent.Failure -> {
                                        Logger.get().e(
                                            javaClass,
                                            "SwitchCarUseCase",
                                            "updateNavCo",
                                            "navcotype:$navCoType and error:${result.errorCode} - ${result.errorLabel}"
                                        )
                                        callback(CarSyncData(navCoUpdatedType = navCoType))
                                    }
                                }
                            }

                            // Logs under the same tag and method labels as the other categories;
                            // only the navcotype text tells them apart in the log.
                            override fun onError(error: Failure) {
                                Logger.get().e(
                                    javaClass,
                                    "SwitchCarUseCase",
                                    "updateNavCo",
                                    "navcotype:$navCoType and error:${error.errorCode} - ${error.errorLabel}"
                                )
                                callback(CarSyncData(navCoUpdatedType = navCoType))
                            }
                        })
                }else {
                    callback(CarSyncData(navCoUpdatedType = navCoType))
                }
            } else {
                // The car is known but lacks "update_software_nac" eligibility; the callback still
                // fires.
                callback(CarSyncData(navCoUpdatedType = navCoType))
            }
        }
    }
    /**
     * NAC maps variant: the eligibility type string is "update_carto_nac" while the conversion tag
     * is "NAC_MAPS"; otherwise it matches the RCC flow.
     */
    private fun fetchNacUpdateCartoNavCo(forceReload: Boolean = false, callback: (CarSyncData) -> Unit = {}) {
        val navCoType = "update_carto_nac"
        carRepository.getSelectedCar()?.protocolsEligibility?.let {
            if (it.contains(navCoType)) {
                var selectedCarVin = carRepository.getSelectedCarVin()
                // forceReload skips reloadFromBOCheckNacMaps entirely.
                if (forceReload || updateNavCoRepository.reloadFromBOCheckNacMaps(selectedCarVin!!)) {
                    carRepository.doReloadNacMapInfo(
                        selectedCarVin!!,
                        object : CallBackListener<ResultEvent<CarUpdateInfoBO>> {
                            override fun invoke(result: ResultEvent<CarUpdateInfoBO>) {
                                when (result) {
                                    is ResultEvent.Success -> {
                                        var mTargetEmail = userRepository.getUserEmail()
                                        // Stamps the NAC maps date only on Success, before
                                        // conversion and saving.
                                        updateNavCoRepository.setDateLastUpdateForCarCheckNacMap(
                                            selectedCarVin!!
                                        )
                                        var lCarUpdateInfoBO =
                                            ConversionBOHelper.onSuccesReloadUpdateInfoObject(
                                                result.value,
                                                selectedCarVin,
                                                mTargetEmail,
                                                "NAC_MAPS"
                                            )
                                        // Saves the single converted NAC maps entry; the callback
                                        // then reports the type.
                                        carRepository.insertUpdateCarUpdateInfoDAO(lCarUpdateInfoBO)
                                        callback(CarSyncData(navCoUpdatedType = navCoType))
                                    }
                                    is ResultEvent.Failure -> {
                                        Logger.get().e(
                                            javaClass,
                                            "SwitchCarUseCase",
                                            "updateNavCo",
                                            "navcotype:$navCoType and error:${result.errorCode} - ${result.errorLabel}"
                                        )
                                        callback(CarSyncData(navCoUpdatedType = navCoType))
                                    }
                                }
                            }
                            // A Failure delivered to onError writes nothing and reports the type
                            // like any other outcome.
                            override fun onError(error: Failure) {
                                Logger.get().e(
                                    javaClass,
                                    "SwitchCarUseCase",
                                    "updateNavCo",
                                    "navcotype:$navCoType and error:${error.errorCode} - ${error.errorLabel}"
                                )
                                callback(CarSyncData(navCoUpdatedType = navCoType))
                            }
                        })
                }else {
                    callback(CarSyncData(navCoUpdatedType = navCoType))
                }
            } else {
                // Last fallback: the car is known but lacks "update_carto_nac" eligibility, so
                // only the callback runs.
                callback(CarSyncData(navCoUpdatedType = navCoType))
            }
        }
    }
}
