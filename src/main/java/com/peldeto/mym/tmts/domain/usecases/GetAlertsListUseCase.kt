/*
 * Turns the alert fetch into an Alert result for the screen. A no-network failure falls back to
 * stored alerts. A successful fetch is mapped into AlertModel rows, saved, and used to refresh the
 * selected car's mileage, and the list is then reread. Every SUCCESS result carries the list read
 * back from the repository, never the raw response. Other helpers filter stored alerts by a
 * numeric code and split a list into New and Old sections with header rows. Thin pass-throughs
 * cover read state, local type and preferences.
 */
package com.peldeto.mym.tmts.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CarRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.usecases.CarUseCase
import com.base.framework.network.AbstractErrorEvent
import com.base.utils.CATEGORY_HEADER
import com.base.utils.IS_FIRST_HIT
import com.peldeto.bouser.mym.bo.AlertModel
import com.peldeto.mym.tmts.domain.entities.Alert
import com.peldeto.mym.tmts.domain.entities.AlertFailure
import com.peldeto.mym.tmts.domain.entities.AlertState
import com.peldeto.mym.tmts.domain.repositories.AlertsRepository

class GetAlertsListUseCase (private val alertsRepository: AlertsRepository,
                            private val sharedPreferenceRepository: SharedPreferenceRepository,
                            val carUseCase: CarUseCase,
                            private val carRepository: CarRepository) {

    suspend fun getAlertListData(isFromList: Boolean): Alert {
        when (val alertData = alertsRepository.getAlertsList(isFromList)) {
            is ResultEvent.Failure -> {
                // Only a no-network failure is softened: stored alerts, if any, come back as
                // SUCCESS, otherwise the failure's code and label pass through as ERROR. Any other
                // failure skips straight to the ERROR below.
                if (alertData.errorCode == AbstractErrorEvent.ERROR_NO_NETWORK) {
                    val localList = alertsRepository.getAllAlerts()
                    return if (!localList.isNullOrEmpty()) {
                        Alert(AlertState.SUCCESS, alertsRepository.getAllAlerts(), null)
                    } else {
                        Alert(AlertState.ERROR, null, AlertFailure(alertData.errorCode,alertData.errorLabel))
                    }
                }
                return Alert(AlertState.ERROR, null, AlertFailure(alertData.errorCode,alertData.errorLabel))
            }
            is ResultEvent.Success -> {
                // A null value, null list or empty list means nothing is saved. The else branch
                // then returns whatever is already stored.
                val alertListCount = alertData.value?.alertsListObj?.size
                if (alertListCount != null && alertListCount > 0) {
                    alertData.value?.let {
                        val alertList = arrayListOf<AlertModel>()
                        // Walks the response by index and skips null entries, so 3 entries with
                        // one null save 2 models. vehicleName is looked up only when the alert has
                        // a vin.
                        for (data in 0 until alertListCount) {
                            val alert = it.alertsListObj?.get(data)
                            if (alert != null) {
                                alertList.add(
                                    AlertModel(
                                        categoryCode = alert.categoryCode,
                                        categoryLabel = alert.categoryLabel,
                                        code = alert.code,
                                        comment = alert.comment,
                                        createdTime = alert.createdTime,
                                        description = alert.description,
                                        id = alert.id,
                                        idRendezVous = alert.idRendezVous,
                                        lastModifiedTime = alert.lastModifiedTime,
                                        mileage = alert.mileage,
                                        status = alert.status,
                                        subStatus = alert.subStatus,
                                        title = alert.title,
                                        titleTranslation = alert.titleTranslation,
                                        type = alert.type,
                                        vin = alert.vin,
                                        vehicleName = alert.vin?.let { carUseCase.getVehicleShortName(it) }
                                    )
                                )
                            }
                        }
                        // The save result decides the outcome below, but the mileage refresh runs
                        // whether or not the save succeeded.
                        val isAlertSaved = alertsRepository.saveAlerts(alertList)

                        alertData.value?.let {
                            // Mileages are applied only when the response flags them, and only for
                            // entries whose vin matches the currently selected car. A null mileage
                            // value is passed on as null.
                            if (it.isMileageUpdated == true) {
                                for (data in it.updatedMileages) {
                                    if (carRepository.getSelectedCarVin() == data.vin) {
                                        val mileage = data.mileage.value
                                        carRepository.updateMileage(mileage?.toLong())
                                    }
                                }
                            }
                        }

                        return if (isAlertSaved) {
                            // The shared first-hit flag is cleared only after a successful save,
                            // so a failed save leaves it unchanged for the next fetch.
                            IS_FIRST_HIT = false
                            Alert(AlertState.SUCCESS, alertsRepository.getAllAlerts(), null)
                        } else {
                            // A failed save gives ERROR with no failure details, unlike the
                            // network error paths.
                            Alert(AlertState.ERROR, null, null)
                        }
                    }
                } else {
                    return Alert(AlertState.SUCCESS, alertsRepository.getAllAlerts(), null)
                }
                return Alert(AlertState.SUCCESS, alertsRepository.getAllAlerts(), null)
            }
        }
    }

    /**
     * Callers always get a String: a null text becomes an empty string.
     */
    fun getElapsedAlertTime(createdTime : Int?) : String{
        return alertsRepository.getElapsedAlertTime(createdTime) ?: ""
    }


    fun updateAlertReadState(alertId: String?, readState: Int?): Int {
        return alertsRepository.updateAlertReadState(alertId, readState)
    }


    fun updateAlertTypeLocal(alertId: String?, typeLocal: Int): Int {
        // toString() turns a null id into the text "null" rather than rejecting it.
        return alertsRepository.updateAlertTypeLocal(alertId.toString(), typeLocal)
    }

    fun setAlertListViewed() {
        sharedPreferenceRepository.setAlertListViewed(true)
    }

    fun isTMTSAlertEnabled(): Boolean {
        return sharedPreferenceRepository.isTMTSAlertEnabled
    }
    /**
     * These two checks gate whether getDisplayListData scans the list for each section.
     */
    private fun isNewAlertPresent(): Boolean {
        return alertsRepository.isNewAlertPresent()
    }

    private fun isOldAlertPresent(): Boolean {
        return alertsRepository.isOldAlertPresent()
    }

    /**
     * Codes map to queries: 1 all, 2 unread, 3 category 2, 4 category 1. Any other code, including
     * 0 or a negative one, falls back to all alerts.
     */
    fun getFilteredListData(filterType: Int) : List<AlertModel>? {
        return when (filterType) {
            1 -> {
                alertsRepository.getAllAlerts()
            }
            2 -> {
                alertsRepository.getNotReadAlerts()
            }
            3 -> {
                alertsRepository.getAlertsBasedOnCategory(2)
            }
            4 -> {
                alertsRepository.getAlertsBasedOnCategory(1)
            }
            else -> {
                alertsRepository.getAllAlerts()
            }
        }
    }
    /**
     * Builds the sectioned list: a New header with alerts whose type equals "New" (ignoring case),
     * then an Old header with the "Old" ones, each keeping input order. A section appears only
     * when the repository reports such alerts and the given list holds at least one. Alerts of any
     * other type are dropped. For example, types [Old, new, X] with both checks true give
     * [NewHeader, new, OldHeader, Old]. Null or empty input yields an empty list.
     */
    fun getDisplayListData(fetchedAlertList: List<AlertModel>?, labelNew : String, labelOld : String): List<AlertModel> {

        val anotherList = arrayListOf<AlertModel>()
        val newAlertList = arrayListOf<AlertModel>()
        val oldAlertList = arrayListOf<AlertModel>()

        // Headers are ordinary AlertModel items marked by the CATEGORY_HEADER category code, with
        // the caller's label as title.
        val alertHeaderNew = AlertModel(categoryCode = CATEGORY_HEADER, title = labelNew, type = "New")
        val alertHeaderOld = AlertModel(categoryCode = CATEGORY_HEADER, title = labelOld, type = "Old")

        if (!fetchedAlertList.isNullOrEmpty()) {
            if (isNewAlertPresent()) {
                for (index in fetchedAlertList.indices) {
                    if (fetchedAlertList[index].type.equals("New", true)) {
                        newAlertList.add(fetchedAlertList[index])
                    }
                }
                if (newAlertList.isNotEmpty()) {
                    anotherList.add(alertHeaderNew)
                    anotherList.addAll(newAlertList)
                }
            }

            if (isOldAlertPresent()) {
                for (index in fetchedAlertList.indices) {
                    if (fetchedAlertList[index].type.equals("Old", true)) {
                        oldAlertList.add(fetchedAlertList[index])
                    }
                }
                if (oldAlertList.isNotEmpty()) {
                    anotherList.add(alertHeaderOld)
                    anotherList.addAll(oldAlertList)
                }
            }
        }
        return anotherList
    }

    /**
     * Reads only storage, with no network call. An empty store yields ERROR with a fixed code and
     * label.
     */
    fun getLocalData() : Alert {
        val localList = alertsRepository.getAllAlerts()
        return if (!localList.isNullOrEmpty()) {
            Alert(AlertState.SUCCESS, localList, null)
        } else {
            Alert(AlertState.ERROR, null, AlertFailure(-1234567890, "LOCAL_DATA_NOT_AVAILABLE"))
        }
    }

    /**
     * Returns the first match for the id. A miss yields a new AlertModel with an empty id rather
     * than null.
     */
    fun getAlertDataById(alertId: String?): AlertModel {
        val alertData =  alertsRepository.getAlertDataById(alertId)
        return if(!alertData.isNullOrEmpty()) {
            alertData[0]
        } else {
            AlertModel(id = "")
        }
    }
}
