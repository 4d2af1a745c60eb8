/*
 * Sends a skip request for an alert through the repository and turns the outcome into a SkipAlert.
 * A failed call keeps its error code and label. A response succeeds only when its message equals
 * "UPDATED" exactly, case included. A null value, a missing message or any other message becomes
 * ERROR with no failure details.
 */
package com.peldeto.mym.tmts.domain.usecases

import com.base.data.datasources.boModels.SkipAlertRequestBody
import com.base.domain.entities.ResultEvent
import com.peldeto.mym.tmts.domain.entities.SkipAlert
import com.peldeto.mym.tmts.domain.entities.SkipAlertFailure
import com.peldeto.mym.tmts.domain.entities.SkipAlertState
import com.peldeto.mym.tmts.domain.repositories.AlertsRepository

class SkipAlertUseCase(private val alertsRepository: AlertsRepository) {

    suspend fun skipAlert(alertId: String?, skipAlertBodyPut: SkipAlertRequestBody?): SkipAlert {
        return when (val skipAlertResult = alertsRepository.skipAlert(alertId, skipAlertBodyPut)) {
            is ResultEvent.Failure -> {
                SkipAlert(SkipAlertState.ERROR, null, SkipAlertFailure(skipAlertResult.errorCode,skipAlertResult.errorLabel))
            }
            is ResultEvent.Success -> {
                if(skipAlertResult.value?.message?.equals("UPDATED") == true){
                    SkipAlert(SkipAlertState.SUCCESS, skipAlertResult.value, null)
                }else{
                    SkipAlert(SkipAlertState.ERROR, null, null)
                }

            }
        }

    }

}
