/*
 * Synchronises one vehicle's user data and contracts and reports each stage to a caller-supplied
 * callback as CarSyncData states. invoke resolves the VIN and resets the StepsManager and
 * RemoteServiceManager singletons. A passive call then starts the contract and module work in
 * parallel; otherwise invoke loads user data first and only then calls updateCarContract.
 * updateCarContract uses CarSyncType to decide whether to select the vehicle, initialise modules
 * and fetch NavCo data before it reports contract success.
 */
package com.base.domain.usecases

import com.base.domain.entities.CarSyncData
import com.base.domain.entities.CarSyncState
import com.base.domain.entities.CarSyncType
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.getRefreshSamsCache
import com.base.domain.repository.BOUserServiceRepository
import com.base.domain.repository.CarRepository
import com.peldeto.mym.lev.RemoteServiceManager
import com.peldeto.mym.smartaccess.StepsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This UseCase synchronises the user data and the contracts of a vehicle
 * and reports the progress of the synchronisation through a callback
 */
class SyncCarUseCase(
    internal val carUseCase: CarUseCase,
    internal val getUserUseCase: GetUserUseCase,
    private val contractUseCase: ContractUseCase,
    internal val boUserServiceRepository: BOUserServiceRepository,
    internal val fetchNavCoUseCase: FetchNavCoUseCase,
    internal val carRepository: CarRepository,
    internal val initializeModulesForCarUseCase: InitializeModulesForCarUseCase,
) {
    /**
     * @param carVin VIN of vehicle to synchronise. If empty, the currently selected car is used.
     * @param forceReload force cache refresh from servers.
     * @param callback callback to be notified about the state of car synch
     */
    suspend operator fun invoke(
        carVin: String = "",
        carSyncType: CarSyncType,
        forceReload: Boolean = false,
        isPassiveCall : Boolean = false,
        callback: (syncData: CarSyncData) -> Unit) = withContext(Dispatchers.Default) {
        // An explicit carVin takes priority; otherwise the repository's selected VIN is used, and
        // a null there becomes "" so the next line ends the sync without any callback.
        val vin = carVin.ifEmpty { carRepository.getSelectedCarVin() ?: "" }

        if(vin.isEmpty()) return@withContext

        // Both are cleared before every sync; the SWITCH_CAR path clears them again once the new
        // car is selected.
        StepsManager.clearInstance()
        RemoteServiceManager.clearInstance()

        // Passive calls skip the user data reload and run the remaining syncs in parallel
        if(isPassiveCall){
            // Both launches are children of this withContext scope, so invoke still suspends until
            // both finish, even though it returns just below.
            launch {
                updateCarContract(vin!!, forceReload, callback, carSyncType)
            }
            launch {
                initializeModulesForCarUseCase.invoke()
                fetchNavCoUseCase.invoke(callback = callback)
            }
            return@withContext
        }

        // On failure no contract sync is attempted at all.
        when (val userDataResult = getUserUseCase.getUserDataForVin(vin!!, forceReload)) {
            is ResultEvent.Failure -> {
                callback.invoke(
                    CarSyncData(
                        carSyncState = CarSyncState.CAR_USER_DATA_SYNC_FAIL)
                )

                // A failed switch therefore gets two callbacks in order: CAR_USER_DATA_SYNC_FAIL,
                // then CAR_SWITCH_ERROR.
                if(carSyncType ==  CarSyncType.SWITCH_CAR)
                    callback.invoke(
                        CarSyncData(
                            carSyncState = CarSyncState.CAR_SWITCH_ERROR)
                    )
            }
            is ResultEvent.Success -> {
                val userCar = userDataResult.value.userCarMYM

                // A success whose userCarMYM is null ends the sync with no callback.
                if (userCar != null) {
                    // An ordered car has no contracts to sync; it is selected on a switch or an
                    // add, and REFRESH_CAR gets no callback at all.
                    if (userCar.isOrder == true) {
                        if(carSyncType ==  CarSyncType.SWITCH_CAR || carSyncType == CarSyncType.ADD_CAR) {
                            carUseCase.setVehicleAsSelected(vin!!)
                            callback.invoke(CarSyncData(carSyncState = CarSyncState.CAR_SWITCHED_SUCCESSFULLY))
                            userCar.orderId?.let { boUserServiceRepository.reloadOrder(it) }
                        }
                    } else {
                        // This is reported before contracts are fetched, so the caller can see
                        // user data success followed by a contract failure.
                        callback.invoke(CarSyncData(carSyncState = CarSyncState.CAR_USER_DATA_SYNC_SUCCESS))
                        if (carSyncType == CarSyncType.ADD_CAR) {
                            carUseCase.setVehicleAsSelected(vin!!)
                        }
                        updateCarContract(vin!!, forceReload, callback, carSyncType)
                    }
                }

            }
        }
    }

    /**
     * Called from both paths of invoke; forceReload is converted with getRefreshSamsCache before
     * it reaches ContractUseCase.
     */
    internal suspend fun updateCarContract(
        vin: String,
        forceReload: Boolean = true,
        callback: (syncData: CarSyncData) -> Unit = {},
        carSyncType: CarSyncType
    ) {
        // This guards direct calls, since invoke already stops on an empty VIN.
        if(vin.isEmpty()) return

        when (val contractResult = contractUseCase.getContracts(forceReload.getRefreshSamsCache(), selectedVin = vin)) {
            is ResultEvent.Failure -> {
                // On failure a switch reports CAR_SWITCH_ERROR first; every sync type then gets
                // CAR_CONTRACT_SYNC_FAIL with the failed result.
                if(carSyncType ==  CarSyncType.SWITCH_CAR)
                    callback.invoke(
                        CarSyncData(
                            carSyncState = CarSyncState.CAR_SWITCH_ERROR)
                    )

                callback.invoke(CarSyncData(
                    CarSyncState.CAR_CONTRACT_SYNC_FAIL,
                    contractResult)
                )
            }
            is ResultEvent.Success -> {
                // The vehicle is selected only after its contracts load, so a failed switch leaves
                // the previous selection in place; the managers are reset again after the
                // selection changes.
                if(carSyncType ==  CarSyncType.SWITCH_CAR) {
                    carUseCase.setVehicleAsSelected(vin)
                    StepsManager.clearInstance()
                    RemoteServiceManager.clearInstance()
                    callback.invoke(CarSyncData(carSyncState = CarSyncState.CAR_SWITCHED_SUCCESSFULLY))
                    initializeModulesForCarUseCase.invoke()
                    fetchNavCoUseCase.invoke(forceReload = true, callback = callback)
                } else if(carSyncType == CarSyncType.REFRESH_CAR){
                    // REFRESH_CAR refetches NavCo with forceReload true whatever the caller
                    // passed, while ADD_CAR does neither step here.
                    initializeModulesForCarUseCase.invoke()
                    fetchNavCoUseCase.invoke(forceReload = true, callback = callback)
                }
                // Sent last for every sync type, after any module initialisation and NavCo fetch
                // above have returned.
                callback.invoke(CarSyncData(
                    CarSyncState.CAR_CONTRACT_SYNC_SUCCESS,
                    contractResult)
                )
            }
        }
    }
}
