/*
 * Contract for keep-track data: O2C eligibility, the tracking id, and assistance info delivered
 * through a callback instead of returned.
 */
package com.peldeto.mym.assistance.domain.repository

import com.base.data.datasources.boModels.Assistance
import com.base.domain.entities.ResultEvent
import com.base.utils.CallBackListener

interface KeepTrackRepository {

    fun isO2CEligible(): Boolean

    suspend fun getIdForKeepTrack(): String

    suspend fun getInfoForAssistance(
        vin: String,
        id: String,
        callback: CallBackListener<ResultEvent<Assistance>>
    )

}
