/*
 * Declares update checks per VIN for four kinds: NacSoft, NacMaps, Mapcare and Rcc. Each kind has
 * a reload check, a setter for its last check date, and a new-update test against CarUpdateInfoBO.
 * A callback can also be registered for a successful BTA user contract.
 */
package com.base.domain.repository

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserContractBTASuccessData
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO

interface UpdateNavCoRepository {
    fun reloadFromBOCheckNacSoft(vin: String): Boolean
    fun setDateLastUpdateForCarCheckNacSoft(vin: String)
    fun setDateLastUpdateForCarCheckNacMap(vin: String)
    fun reloadFromBOCheckNacMaps(vin: String): Boolean
    fun reloadFromBOCheckMapcare(vin: String): Boolean
    fun reloadFromBOCheckRcc(vin: String): Boolean
    fun setDateLastUpdateForCarCheckMapcare(vin: String)
    fun setDateLastUpdateForCarCheckRcc(vin: String)
    /**
     * The NacSoftware and RCC tests accept a null CarUpdateInfoBO, while the mapping and MapCare
     * tests require one.
     */
    fun hasNacSoftwareNewUpdate(vin: String, carUpdateInfoBO: CarUpdateInfoBO?): Boolean
    fun hasNacMappingNewUpdate(vin: String, carUpdateInfoBO: CarUpdateInfoBO): Boolean
    fun hasMapCareNewUpdate(vin: String, carUpdateInfoBO: CarUpdateInfoBO): Boolean
    fun hasRCCNewUpdate(vin: String, carUpdateInfoBO: CarUpdateInfoBO?): Boolean
    fun registerCallbackUserContractBTASuccess(callback: (ResultEvent<UserContractBTASuccessData>) -> Unit)
}
