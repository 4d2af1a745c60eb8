package com.base.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserDataResult
import com.base.domain.entities.getRefreshSamsCache
import com.base.domain.entities.toMym
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.framework.network.AbstractErrorEvent
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetUserUseCase(
    private val carUseCase: CarUseCase,
    private val dealerUseCase: DealerUseCase,
    private val userRepository: UserRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val settingsUseCase: SettingsUseCase
) {
    suspend fun getUserData(
        refreshSamsCache: Boolean = true,
        dateCGUValidated: Date? = null
    ): ResultEvent<Boolean> {
        // The back-office call takes the cache flag as an Int: true becomes 1 and false becomes 0.
        val refreshCache = if (refreshSamsCache) 1 else 0

        // A null VIN fetches the data for the user as a whole; dateCGUValidated is passed through
        // unchanged.
        return when (val userInfoResultEvent = userRepository.getUserDataFromBO(
            null,
            refreshCache,
            dateCGUValidated
        )) {
            is ResultEvent.Success -> {
                // A Success carrying no value is treated as a failure, so nothing is written
                // locally.
                val userInfoV2 =
                    userInfoResultEvent.value ?: return ResultEvent.Failure(
                        AbstractErrorEvent.ERROR_UNEXPECTED
                    )

                // A profile that toMym() cannot map is skipped silently; vehicles, selection and
                // dealer are still saved and the result is still Success(true).
                userInfoV2.toMym()?.let { user ->
                    userRepository.insertOrUpdateUser(
                        user
                    )
                }

                updateSettings(userInfoV2.settingsUpdate)

                // Login happens only when the profile carries an email, and before the vehicle
                // steps, which all receive that same email, possibly null.
                userInfoResultEvent.value?.profile?.email?.let { userRepository.login(it) }

                //If the user has vehicles, they are saved
                carUseCase.saveUserVehicles(userInfoResultEvent.value?.vehicles, userInfoResultEvent.value?.profile?.email)
                //Sync to remove vehicle which are not anymore in the user vehicles list
                carUseCase.syncVehiclesNotPresentAnymore(userInfoResultEvent.value?.profile?.email, userInfoResultEvent.value?.vehicles)
                //If the user has selected a vehicle, it should be saved
                carUseCase.saveUserSelectedVehicle(userInfoResultEvent.value?.profile?.email, userInfoResultEvent.value?.selectedVehicle)
                dealerUseCase.savePreferredDealerAPV(userInfoResultEvent.value?.profile?.email, userInfoV2.dealers?.apv?.toMym())
                return ResultEvent.Success(true)
            }
            is ResultEvent.Failure -> ResultEvent.Failure(userInfoResultEvent.errorCode, userInfoResultEvent.errorLabel)
        }
    }

    suspend fun getUserDataForVin(
        vin: String,
        refreshSamsCache: Boolean = true
    ): ResultEvent<UserDataResult> = withContext(Dispatchers.Default) {
        // An empty VIN fails fast with ERROR_UNEXPECTED before any back-office call or local
        // write, so nothing is saved or removed.
        if (vin.isEmpty()) return@withContext ResultEvent.Failure(
            AbstractErrorEvent.ERROR_UNEXPECTED
        )

        val refreshCache = refreshSamsCache.getRefreshSamsCache()

        when (val userInfoResultEvent = userRepository.getUserDataFromBO(vin, refreshCache)) {
            is ResultEvent.Success -> {
                val userInfoV2 =
                    userInfoResultEvent.value ?: return@withContext ResultEvent.Failure(
                        AbstractErrorEvent.ERROR_UNEXPECTED
                    )

                updateSettings(userInfoV2.settingsUpdate)

                //If the user has vehicles, they are saved
                carUseCase.saveUserVehicles(userInfoV2.vehicles, userInfoV2.profile?.email)
                dealerUseCase.savePreferredDealerAPV(userInfoV2.profile?.email, userInfoV2.dealers?.apv?.toMym())
                //Sync to remove vehicle which are not anymore in the user vehicles list
                val vehiclesToRemove = carUseCase.syncVehiclesNotPresentAnymore(userInfoV2.profile?.email, userInfoV2.vehicles)
                // Unlike getUserData, the selected vehicle's result is returned to the caller
                // together with the vehicles removed by the sync.
                val userCarMym = carUseCase.saveUserSelectedVehicleForVin(userInfoV2.profile?.email, userInfoV2.selectedVehicle)

                val data = UserDataResult(userCarMym, vehiclesToRemove)
                // Back-office warnings are kept on the success result so the caller can still show
                // them.
                ResultEvent.Success(data, userInfoResultEvent.boWarnings)
            }
            is ResultEvent.Failure -> ResultEvent.Failure(userInfoResultEvent.errorCode, userInfoResultEvent.errorLabel)
        }
    }

    /**
     * The settings' version the back office gives with the user: when it differs from the one
     * stored, the settings are fetched again. Stored only when the response includes it; an
     * earlier stored value is left untouched otherwise.
     */
    private fun updateSettings(settingsUpdate: String?) {
        settingsUpdate ?: return
        if (settingsUpdate != sharedPreferenceRepository.settingsUpdate) settingsUseCase.setSettings()
        sharedPreferenceRepository.putSettingsUpdate(settingsUpdate)
    }
}
