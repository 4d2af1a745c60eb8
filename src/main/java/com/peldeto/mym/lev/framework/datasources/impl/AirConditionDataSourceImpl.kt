/*
 * Bridges bus events to a stored callback: getInfoRemoteSuccessEvent saves the callback, and
 * onEvent converts each RemoteSuccessEvent's vehicle information with toMym and passes it on as a
 * success result.
 */
package com.peldeto.mym.lev.framework.datasources.impl

import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.toMym
import com.peldeto.mym.events.RemoteSuccessEvent
import com.peldeto.mym.lev.data.datasources.AirConditionDataSource
import de.greenrobot.event.EventBus

class AirConditionDataSourceImpl(private val bus: EventBus) : AirConditionDataSource(bus){

    /**
     * Only the latest callback is kept, and events that arrive before one is set are dropped.
     */
    private var callback: ((ResultEvent<LRRVehicleInformationMYM>) -> Unit)? = null

    override suspend fun getInfoRemoteSuccessEvent(callback: (ResultEvent<LRRVehicleInformationMYM>) -> Unit) {
        this.callback = callback
    }

    fun onEvent(event: RemoteSuccessEvent) {
        val result = ResultEvent.Success(event)
        val lrrvinfo = result.value.lrrVehiculeInformation
        val outputInfo = lrrvinfo.toMym()
        callback?.invoke(ResultEvent.Success(outputInfo))
    }

    override fun unregisterBus() {
        unregister()
    }

    override fun registerBus() {
        register()
    }
}
