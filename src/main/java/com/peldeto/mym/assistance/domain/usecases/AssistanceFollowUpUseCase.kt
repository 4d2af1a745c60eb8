/*
 * Fetches a tracked assistance for the selected car and decides how often to poll it. invoke reads
 * the selected VIN, takes the tracking id stored for it in shared preferences and passes each
 * repository result to the caller as an AssistanceInfoData. getPullingFrequencyTime maps a status
 * id to an interval from the stored status list, and clears the stored id once the status is the
 * success value.
 */
package com.peldeto.mym.assistance.domain.usecases

import com.base.data.datasources.boModels.Assistance
import com.base.data.datasources.boModels.AssistanceRsaStatus
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CarRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.mym.assistance.domain.entities.AssistanceInfoData
import com.peldeto.mym.assistance.domain.repository.KeepTrackRepository

/**
 * Compared against the status ignoring case; a match ends tracking.
 */
const val RSA_SUCCESFULL = "RsaSuccesfull"
const val TRACKING = "tracking"

class AssistanceFollowUpUseCase(
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val keepTrackRepository: KeepTrackRepository,
    private val carRepository: CarRepository
) {

    suspend operator fun invoke(callbackViewModel: (AssistanceInfoData)->Unit) {

        // A missing selected VIN becomes an empty string and is still used for both lookups.
        val vin=carRepository.getSelectedCarVin().orEmpty()
        val idAssistance=sharedPreferenceRepository.getIdForKeepTrack(vin)

        keepTrackRepository.getInfoForAssistance(vin ,idAssistance,
            object : CallBackListener<ResultEvent<Assistance>> {
                override fun invoke(result: ResultEvent<Assistance>) {
                    // A fresh object per result; on failure a null code becomes 0 and a null label
                    // an empty string.
                    val assistanceInfoData = AssistanceInfoData()
                    if (result is ResultEvent.Success) {
                        assistanceInfoData.assistance = result.value
                    }
                    else if (result is ResultEvent.Failure) {
                        assistanceInfoData.errorCode = result.errorCode ?: 0
                        assistanceInfoData.errorLabel = result.errorLabel ?: ""
                    }

                    callbackViewModel(assistanceInfoData)
                }

                override fun onError(error: Failure) {
                }
            })
    }

    /**
     * Returns 0 for a null status, an empty selected VIN, the success status, an unknown id or a
     * non-tracking action; otherwise the status's pullingFrequency.
     */
    fun getPullingFrequencyTime(status: String?) : Int {
        status?.let {
            val selectedVin = carRepository.getSelectedCarVin().orEmpty()
            if(selectedVin.isNotEmpty()) {
                return if (it.equals(RSA_SUCCESFULL, true)) {
                    sharedPreferenceRepository.deleteIdForKeepTrack(selectedVin)
                    0
                } else {
                    val rsaStatusList = sharedPreferenceRepository.assistanceRsaStatuses ?: emptyList()
                    var rsaCode: AssistanceRsaStatus? = null
                    // If several stored statuses share the id, the last one wins; for example id
                    // "X" with actionType "tracking" and pullingFrequency 30 yields 30.
                    for (rsaStatus in rsaStatusList) {
                        if (rsaStatus.id == status) {
                            rsaCode = rsaStatus
                        }
                    }

                    if (rsaCode != null) {
                        if (rsaCode.actionType == TRACKING) rsaCode.pullingFrequency else 0
                    } else 0
                }
            }
            else return 0
        }

        return 0
    }

}
