/*
 * Repository that forwards keep-track identifier and assistance-info lookups to the data source
 * and derives O2C eligibility from the selected car. Both lookups are pure delegation, and
 * getInfoForAssistance reaches its caller only through the supplied callback.
 */
package com.peldeto.mym.assistance.data.repositories.impl

import com.base.data.datasources.boModels.Assistance
import com.base.domain.entities.ResultEvent
import com.base.utils.CallBackListener
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility
import com.peldeto.mym.assistance.data.datasources.KeepTrackDataSource
import com.peldeto.mym.assistance.domain.repository.KeepTrackRepository

class KeepTrackRepositoryImpl(private val keepTrackDataSource: KeepTrackDataSource) : KeepTrackRepository {
    override suspend fun getIdForKeepTrack(): String {
        return keepTrackDataSource.getIdForKeepTrack()
    }

    override suspend fun getInfoForAssistance(vin: String, id: String, callback: CallBackListener<ResultEvent<Assistance>>) {
        keepTrackDataSource.getInfoForAssistance(vin, id, callback)
    }

    /**
     * When no car is selected, the safe call passes null to isO2CEligible, so the outcome depends
     * on how that check treats null.
     */
    override fun isO2CEligible(): Boolean {
        return MymUserCarBOEligibility.isO2CEligible(keepTrackDataSource.getSelectedCar()?.toMMX())
    }
}
