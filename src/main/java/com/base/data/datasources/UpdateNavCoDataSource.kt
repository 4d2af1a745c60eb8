/*
 * Abstract base for per-VIN update checks, built on EventBusDataSource so it receives the
 * EventBus. Each of the NacSoft, NacMaps, Rcc and Mapcare kinds has three methods. A
 * reloadFromBOCheck returns a Boolean, a setDateLastUpdateForCarCheck records the check, and a
 * has...NewUpdate method tests a CarUpdateInfoBO.
 */
package com.base.data.datasources

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserContractBTASuccessData
import com.base.framework.datasources.impl.EventBusDataSource
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO

import de.greenrobot.event.EventBus

import kotlin.Unit

abstract class UpdateNavCoDataSource(bus: EventBus) : EventBusDataSource(bus) {

    abstract fun reloadFromBOCheckNacSoft(vin: String): Boolean

    abstract fun setDateLastUpdateForCarCheckRcc(vin: String)

    abstract fun hasNacSoftwareNewUpdate(vin: String, carUpdateInfoBO: CarUpdateInfoBO?): Boolean

    abstract fun setDateLastUpdateForCarCheckNacMaps(vin: String)

    abstract fun reloadFromBOCheckRcc(vin: String): Boolean

    abstract fun setDateLastUpdateForCarCheckMapcare(vin: String)

    abstract fun setDateLastUpdateForCarCheckNacSoft(vin: String)

    abstract fun hasNacMappingNewUpdate(vin: String, carUpdateInfoBO: CarUpdateInfoBO): Boolean

    abstract fun reloadFromBOCheckNacMaps(vin: String): Boolean

    /**
     * Only this check accepts a null VIN; it and the NAC software check accept a null
     * CarUpdateInfoBO, while the mapping and map-care checks do not.
     */
    abstract fun hasRCCNewUpdate(vin: String?, carUpdateInfoBO: CarUpdateInfoBO?): Boolean

    abstract fun hasMapCareNewUpdate(vin: String, carUpdateInfoBO: CarUpdateInfoBO): Boolean

    abstract fun reloadFromBOCheckMapcare(vin: String): Boolean

    /**
     * The callback receives a ResultEvent wrapping UserContractBTASuccessData; kotlin.Unit is
     * imported explicitly so Unit means the Kotlin type here.
     */
    abstract fun registerCallbackUserContractBTASuccess(callback: (ResultEvent<UserContractBTASuccessData>) -> Unit)
}
