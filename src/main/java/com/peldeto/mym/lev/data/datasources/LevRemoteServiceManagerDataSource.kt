/*
 * Contract for the remote-service source of vehicle information, attached to a greenrobot
 * EventBus. refreshData reports its outcome through a callback, while save and get work on a
 * record directly. It also maps optional precondition info to an optional String.
 */
package com.peldeto.mym.lev.data.datasources

import com.base.domain.entities.LRRPrecondInformationMYM
import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.ResultEvent
import com.base.framework.datasources.impl.EventBusDataSource

import de.greenrobot.event.EventBus

abstract class LevRemoteServiceManagerDataSource(bus: EventBus): EventBusDataSource(bus) {
    /**
     * LevRepositoryImpl passes force through unchanged, in both demo and normal mode.
     */
    abstract fun refreshData(force: Boolean, callback: (ResultEvent<LRRVehicleInformationMYM>) -> Unit)

    abstract fun saveLevVehicleInformation(levVehicleInformation: LRRVehicleInformationMYM)

    /**
     * Takes no VIN, so callers cannot choose which vehicle's record they get.
     */
    abstract fun getLevVehicleInformation(): LRRVehicleInformationMYM?

    abstract fun getNextPrecondFromPrecondInfo(precondInformation: LRRPrecondInformationMYM?) : String?
}
