/*
 * Decides which driving data actions (spreadsheet export, trip export, trip import) are available,
 * and carries each one out. Trips come from the trips provider and cars from the car repository.
 * The file work is handed to the driving data settings repository, which returns a Uri for exports
 * and reports imports through a callback. Both the availability check and the trip export split
 * the cars into two VIN lists by CEA eligibility. register and unregister are passed on to the
 * same repository.
 */
package com.base.domain.usecases

import android.net.Uri
import com.base.domain.entities.DrivingDataSettingEnableData
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.DrivingDataSettingsRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.TripsProviderRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DrivingDataSettingsUseCase(
    private val tripsProviderRepository: TripsProviderRepository,
    private val drivingDataSettingsRepository: DrivingDataSettingsRepository,
    private val mymUserCarBOEligibilityRepository: MymUserCarBOEligibilityRepository,
    private val resourcesRepository: ResourcesRepository,
    private val carRepository: CarRepository
) : EventBusUseCase {

    /**
     * Spreadsheet export needs only trips, and import needs only at least one car. Trip export is
     * set only when trips exist. It is then true exactly when the user has any car, because every
     * car lands in one of the two VIN lists. With no trips, the flag keeps whatever value a new
     * DrivingDataSettingEnableData holds.
     */
    suspend fun checkSettingsEnabled(): DrivingDataSettingEnableData {
        val drivingDataSettingEnableData = DrivingDataSettingEnableData()
        val tripsBOMyMList = tripsProviderRepository.getTripsBOList()
        drivingDataSettingEnableData.isExportExcelEnabled = tripsBOMyMList.isNotEmpty()
        val userCarList = getUserCarList()
        drivingDataSettingEnableData.isImportTripsEnabled = userCarList.isNotEmpty()
        if (tripsBOMyMList.isNotEmpty()) {
            val vinPair = getAltranCeaVins()
            drivingDataSettingEnableData.isExportTripsEnabled =
                !(vinPair.first.isEmpty() && vinPair.second.isEmpty())
        }
        return drivingDataSettingEnableData
    }

    private fun getUserCarList(): List<UserCarMYM> {
        return carRepository.listUserCars()
    }

    /**
     * Each car's VIN goes into exactly one list: CEA-eligible cars into the second, all others
     * into the first. For example, car A (eligible) and car B (not eligible) give ([B], [A]).
     */
    private fun getAltranCeaVins(): Pair<List<String>, List<String>> {
        val altranVins: MutableList<String> = ArrayList()
        val ceaVins: MutableList<String> = ArrayList()
        val userCarList = getUserCarList()
        for (userCarMYM in userCarList) {
            if (mymUserCarBOEligibilityRepository.isCEAEligible(userCarMYM)) {
                ceaVins.add(userCarMYM.vin)
            } else {
                altranVins.add(userCarMYM.vin)
            }
        }
        return Pair(altranVins, ceaVins)
    }

    suspend fun exportExcel(): Uri? {
        val tripsBOMyMList = tripsProviderRepository.getTripsBOList()
        // Builds a name such as myPEUGEOT-trips-MM-dd-yyyy.csv from the brand name and today's
        // date. Locale.ENGLISH keeps the date text independent of the device locale.
        val file_name: String =
            MY + resourcesRepository.getCurrentBrandName()
                .toString() + TRIPS + SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(
                Date()
            ) + CSV_EXTN
        return drivingDataSettingsRepository.exportExcel(file_name, tripsBOMyMList)
    }

    suspend fun exportTrips(): Uri? {
        val vinPair = getAltranCeaVins()
        val altranVins = vinPair.first
        val ceaVins = vinPair.second
        return drivingDataSettingsRepository.exportTrips(altranVins, ceaVins)
    }

    suspend fun importTrips(uri: Uri?, callbackViewModel: (Pair<String, String>) -> Unit) {
        // With no Uri, the callback gets two empty strings and no import is attempted.
        if (uri == null) {
            callbackViewModel(Pair("", ""))
            return
        }

        val selectedCarVin: String = carRepository.getSelectedCarVin()!!
        // The callback always gets a pair of strings: IMPORT_DONE and an empty string on success,
        // otherwise two error texts from the resources repository.
        drivingDataSettingsRepository.importTrips(selectedCarVin, uri) { importEvent ->
            if (importEvent is ResultEvent.Success) {
                if (importEvent.value.count < 0) {
                    // A negative count means the import failed
                    callbackViewModel(
                        Pair(
                            resourcesRepository.getCommonError(),
                            resourcesRepository.getMigrationLinkFailTitle()
                        )
                    )
                } else {
                    callbackViewModel(Pair(IMPORT_DONE, ""))
                }
            } else if (importEvent is ResultEvent.Failure) {
                // A Failure without an error code is handled like any code other than -2 and shows
                // the generic error.
                if (importEvent.errorCode == null || importEvent.errorCode != -2) {
                    callbackViewModel(
                        Pair(
                            resourcesRepository.getCommonError(),
                            resourcesRepository.getMigrationLinkFailTitle()
                        )
                    )
                } else {
                    // Error code -2 marks an incompatible attached file
                    callbackViewModel(
                        Pair(
                            resourcesRepository.getTripsIncompatibleAttachedFileTitle(),
                            resourcesRepository.getTripsIncompatibleAttachedFileText()
                        )
                    )
                }
            }
        }
    }

    override fun register() {
        drivingDataSettingsRepository.register()
    }

    override fun unregister() {
        drivingDataSettingsRepository.unregister()
    }
}
