/*
 * Implements AirConditionRepository by passing every call unchanged to one AirConditionDataSource,
 * so all bus registration and delivery of results happen in that data source.
 */
package com.peldeto.mym.lev.data.repository.impl

import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.ResultEvent
import com.peldeto.mym.lev.data.datasources.AirConditionDataSource
import com.peldeto.mym.lev.domain.repository.AirConditionRepository

class AirConditionRepositoryImpl(private val airConditionDataSource: AirConditionDataSource):
    AirConditionRepository {

    /**
     * Results reach the caller only through the callback. The Unit return carries nothing.
     */
    override suspend fun getInfoRemoteSuccessEvent(callback: (ResultEvent<LRRVehicleInformationMYM>) -> Unit) {
        return airConditionDataSource.getInfoRemoteSuccessEvent(callback)
    }

    override fun unregisterBus() {
        airConditionDataSource.unregisterBus()
    }

    override fun registerBus() {
        airConditionDataSource.registerBus()
    }
}
