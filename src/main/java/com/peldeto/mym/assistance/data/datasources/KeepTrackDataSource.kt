/*
 * Abstract source for following an assistance case: it supplies a tracking identifier, assistance
 * details delivered through a callback, and the selected car.
 */
package com.peldeto.mym.assistance.data.datasources

import com.base.data.datasources.boModels.Assistance
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM
import com.base.utils.CallBackListener

abstract class KeepTrackDataSource {
    abstract suspend fun getIdForKeepTrack(): String
    /**
     * Results arrive through the callback rather than as a return value.
     */
    abstract suspend fun getInfoForAssistance(vin: String, id: String, callback: CallBackListener<ResultEvent<Assistance>>)
    /**
     * May return null, so callers use safe calls.
     */
    abstract fun getSelectedCar(): UserCarMYM?
}
