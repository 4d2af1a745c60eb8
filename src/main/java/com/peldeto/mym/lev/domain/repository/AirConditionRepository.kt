/*
 * Delivers vehicle information events through a callback and exposes calls to register and
 * unregister on a bus.
 */
package com.peldeto.mym.lev.domain.repository

import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.ResultEvent

interface AirConditionRepository {
    suspend fun getInfoRemoteSuccessEvent(callback: (ResultEvent<LRRVehicleInformationMYM>) -> Unit)
    fun registerBus()
    fun unregisterBus()
}
