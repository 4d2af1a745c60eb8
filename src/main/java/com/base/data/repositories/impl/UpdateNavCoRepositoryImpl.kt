/*
 * Forwards update checks for four kinds of car software and map content to one
 * UpdateNavCoDataSource, always keyed by VIN. Each kind has three calls: a has-new-update query, a
 * setter for the date of its last check, and a reload-from-back-office call that returns a
 * Boolean. A callback for the BTA user contract result is passed through to the data source for
 * registration. This class keeps no state.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.UpdateNavCoDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserContractBTASuccessData
import com.base.domain.repository.UpdateNavCoRepository
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO
import kotlin.jvm.functions.Function1

class UpdateNavCoRepositoryImpl(private val updateNavCoDataSource: UpdateNavCoDataSource) : UpdateNavCoRepository {

    override fun hasMapCareNewUpdate(vin: String, carUpdateInfoBO: CarUpdateInfoBO): Boolean {
        return updateNavCoDataSource.hasMapCareNewUpdate(vin, carUpdateInfoBO)
    }

    /**
     * Unlike the map-care and mapping checks, this one and the NAC software check accept a null
     * update info.
     */
    override fun hasRCCNewUpdate(vin: String, carUpdateInfoBO: CarUpdateInfoBO?): Boolean {
        return updateNavCoDataSource.hasRCCNewUpdate(vin,carUpdateInfoBO)
    }

    override fun hasNacSoftwareNewUpdate(vin: String, carUpdateInfoBO: CarUpdateInfoBO?): Boolean{
        return updateNavCoDataSource.hasNacSoftwareNewUpdate(vin,carUpdateInfoBO)
    }

    override fun hasNacMappingNewUpdate(vin: String, carUpdateInfoBO: CarUpdateInfoBO): Boolean {
        return updateNavCoDataSource.hasNacMappingNewUpdate(vin,carUpdateInfoBO)
    }

    /**
     * The callback is handed over unchanged, so the data source decides when and on which thread
     * it is invoked.
     */
    override fun registerCallbackUserContractBTASuccess(callback: (ResultEvent<UserContractBTASuccessData>) -> Unit) {
        return updateNavCoDataSource.registerCallbackUserContractBTASuccess(callback)
    }

    override fun setDateLastUpdateForCarCheckRcc(vin: String) {
        return updateNavCoDataSource.setDateLastUpdateForCarCheckRcc(vin)
    }

    override fun setDateLastUpdateForCarCheckNacSoft(vin: String) {
        return updateNavCoDataSource.setDateLastUpdateForCarCheckNacSoft(vin)
    }

    override fun setDateLastUpdateForCarCheckNacMap(vin: String) {
        // Maps onto the data source's NacMaps setter despite the shorter name here.
        return updateNavCoDataSource.setDateLastUpdateForCarCheckNacMaps(vin)
    }

    override fun setDateLastUpdateForCarCheckMapcare(vin: String) {
       return  updateNavCoDataSource.setDateLastUpdateForCarCheckMapcare(vin)
    }

    /**
     * The Boolean comes straight from the data source; nothing here adds to it.
     */
    override fun reloadFromBOCheckMapcare(vin: String): Boolean {
        return updateNavCoDataSource.reloadFromBOCheckMapcare(vin)
    }

    override fun reloadFromBOCheckNacSoft(vin: String): Boolean {
        return updateNavCoDataSource.reloadFromBOCheckNacSoft(vin);
    }

    override fun reloadFromBOCheckRcc(vin: String): Boolean {
        return updateNavCoDataSource.reloadFromBOCheckRcc(vin);

    }

    override fun reloadFromBOCheckNacMaps(vin: String): Boolean {
        return updateNavCoDataSource.reloadFromBOCheckNacMaps(vin)
    }


}
