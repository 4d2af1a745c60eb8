/*
 * Applies a user-chosen locale and decides which startup screen follows, based on maintenance
 * entries from the culture repository. invoke stores and reloads the culture off the main thread.
 * getMaintenanceDetails filters the repository's entries, picks mandatory update, blocking
 * maintenance or onboarding, and hands that choice to the caller's callback. register and
 * unregister pass bus subscription through to the same repository.
 */
package com.base.domain.usecases

import com.base.domain.entities.MaintenanceResponse
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CultureConfigurationRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.utils.maintenanceDisplayStatus
import com.peldeto.bouser.mym.bo.MaintenanceValues
import com.peldeto.mym.utilities.MaintenanceMessageUtils
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveCultureUseCase(private val cultureConfigurationRepository: CultureConfigurationRepository,
                         private val sharedPreferenceRepository: SharedPreferenceRepository,
                         private val maintenanceMessageUtils: MaintenanceMessageUtils) : EventBusUseCase {


    /**
     * The steps run in this order on Dispatchers.Default. First the language and country are
     * saved. Then the culture file is loaded by the locale's full string, so Locale("fr","FR")
     * gives "fr_FR". Next the update-needed flag is set, and the parameters are loaded last.
     */
    suspend operator fun invoke(selectedLocale: Locale) = withContext(Dispatchers.Default) {
        cultureConfigurationRepository.saveCulture(selectedLocale.language, selectedLocale.country)
        cultureConfigurationRepository.loadCultureFile(selectedLocale.toString())
        sharedPreferenceRepository.setCultureSavedUpdateNeeded(true)
        cultureConfigurationRepository.loadParameters()
    }


    fun updateCultureSavedApplication(){
        cultureConfigurationRepository.updateCultureSavedApplication()
    }



    fun getMaintenanceDetails(callBackViewModel: (MaintenanceResponse) -> Unit) {
        // The result arrives later through the repository callback. It is reduced to a list and
        // mapped to one MaintenanceResponse before the caller's callback runs.
        cultureConfigurationRepository.getMaintenanceDetails {
            callBackViewModel(getMaintenanceResponse(checkResult(it)))
        }
    }

    private fun checkResult(result: ResultEvent<List<MaintenanceValues>>): List<MaintenanceValues> {
        // A Failure and a Success carrying null both become an empty list, which ends as
        // START_ON_BOARDING.
        return when (result) {
            is ResultEvent.Success -> result.value ?: emptyList()
            is ResultEvent.Failure -> emptyList()
        }

    }


    private fun getMaintenanceResponse(value: List<MaintenanceValues>): MaintenanceResponse {
        val list: ArrayList<MaintenanceValues> = arrayListOf()

        if(value.isNotEmpty()) {
            for (i in value.indices) {
                // osType is compared in lowercase, so "ANDROID" and "All" are kept while "ios" is
                // dropped. A kept entry must also pass maintenanceDisplayStatus for its start and
                // end labels.
                when (value[i].osType.lowercase(Locale.ROOT)) {
                    "android", "all" -> {
                        if(maintenanceDisplayStatus(value[i].maintenanceStartDateLabel, value[i].maintenanceEndDateLabel)) {
                            list.add(value[i])
                        }
                    }
                }
            }
        }
        if (list.isNotEmpty())
            // The mandatory check comes first, so it wins over blocking maintenance. If
            // getMandatoryUpdate is true but showMandatoryUpdate does not return
            // "mandatory_update", the result is START_ON_BOARDING and blocking is never checked.
            return when {
                maintenanceMessageUtils.getMandatoryUpdate(list) -> {
                    when {
                        "mandatory_update".equals(maintenanceMessageUtils.showMandatoryUpdate(list), ignoreCase = true) -> {
                            MaintenanceResponse.MANDATORY_UPDATE
                        }
                        else -> {
                            MaintenanceResponse.START_ON_BOARDING
                        }
                    }
                }
                maintenanceMessageUtils.getBlockingMaintenance(list) -> {
                    when {
                        "blocking".equals(maintenanceMessageUtils.showBlockingMaintenance(list), ignoreCase = true) -> {
                            MaintenanceResponse.MAINTENANCE_BLOCKING
                        }
                        else -> {
                            MaintenanceResponse.START_ON_BOARDING
                        }
                    }
                }

                else -> {
                    MaintenanceResponse.START_ON_BOARDING
                }
            }
        else
            return MaintenanceResponse.START_ON_BOARDING
    }


    override fun register(){
        cultureConfigurationRepository.registerBus()
    }

    override fun unregister(){
        cultureConfigurationRepository.unregisterBus()
    }

}
