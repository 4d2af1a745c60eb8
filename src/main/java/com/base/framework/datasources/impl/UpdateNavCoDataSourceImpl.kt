/*
 * Connects car-update checks to the MMXCarHelper and BOUserService utilities, and relays
 * user-contract events from a greenrobot EventBus to a single registered callback. The
 * has*NewUpdate methods forward a VIN and its CarUpdateInfoBO to the helper. Each
 * reloadFromBOCheck* method pairs with a setDateLastUpdateForCarCheck* method through a shared key
 * string, so the date written by one is the date the other passes with its time limit. The bus is
 * handed to the UpdateNavCoDataSource superclass.
 */
package com.base.framework.datasources.impl

import android.content.Context

import com.base.data.datasources.UpdateNavCoDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserContractBTASuccessData
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractBTASuccessEvent
import com.peldeto.mym.utilities.MMXCarHelper

import de.greenrobot.event.EventBus

class UpdateNavCoDataSourceImpl(private val context: Context, private val bus: EventBus, private val boUserService: BOUserService) :UpdateNavCoDataSource(bus){
    /**
     * Holds at most one listener, and a later registration replaces the earlier one. While it is
     * null, incoming events are dropped.
     */
    private var callbackUserContractBTASuccess: ((ResultEvent<UserContractBTASuccessData>) -> Unit)? = null


    override fun hasMapCareNewUpdate(vin: String, carUpdateInfoBO: CarUpdateInfoBO): Boolean {
        return MMXCarHelper.hasMapCareNewUpdate(vin,carUpdateInfoBO)
    }

    override fun hasRCCNewUpdate(vin: String?, carUpdateInfoBO: CarUpdateInfoBO?): Boolean {
        return MMXCarHelper.hasRCCNewUpdate(vin,carUpdateInfoBO)
    }

    override fun hasNacSoftwareNewUpdate(vin: String, carUpdateInfoBO: CarUpdateInfoBO?): Boolean {
        return  MMXCarHelper.hasNacSoftwareNewUpdate(vin,carUpdateInfoBO)
    }

    override fun hasNacMappingNewUpdate(vin: String, carUpdateInfoBO: CarUpdateInfoBO): Boolean {
        return  MMXCarHelper.hasNacMappingNewUpdate(vin,carUpdateInfoBO)
    }


    override fun registerCallbackUserContractBTASuccess(callback: (ResultEvent<UserContractBTASuccessData>) -> Unit) {
        this.callbackUserContractBTASuccess=callback
    }
    /**
     * greenrobot EventBus 2 delivers posted events to subscriber methods named onEvent, so this
     * name must stay as is. Events without a VIN are ignored. Otherwise the VIN and email are
     * copied into a UserContractBTASuccessData and passed on wrapped in ResultEvent.Success.
     */
    fun onEvent(event: UserContractBTASuccessEvent) {

        event.vin?.let {

           val userContractBTASuccessData = UserContractBTASuccessData()
            userContractBTASuccessData.vin = event.vin
            userContractBTASuccessData.userEmail = event.userEmail

            this@UpdateNavCoDataSourceImpl.callbackUserContractBTASuccess?.invoke(
                ResultEvent.Success(
                    userContractBTASuccessData
                )
            )
        }
    }

    /**
     * Lets the service decide from the stored last-update date for this VIN under the NAC software
     * key and the configured limit, converted to Long. The key must match the one written by
     * setDateLastUpdateForCarCheckNacSoft.
     */
    override fun reloadFromBOCheckNacSoft(vin: String): Boolean {
        return boUserService.reloadFromBO(
            boUserService.getDateLastUpdateForCar(context, "getNacSoftInfo", vin),
            boUserService.timelimitNacSoft.toLong())
    }

    override fun reloadFromBOCheckRcc(vin: String): Boolean {
        return boUserService.reloadFromBO(
                boUserService.getDateLastUpdateForCar(context, "getRccInfo", vin),
                boUserService.timelimitRcc.toLong()
        )
    }

    override fun reloadFromBOCheckNacMaps(vin: String): Boolean {
        return boUserService.reloadFromBO(
                boUserService.getDateLastUpdateForCar(context, "getNacMapsInfo", vin),
                boUserService.timelimitNacMaps.toLong()
        )
    }

    override fun reloadFromBOCheckMapcare(vin: String): Boolean {
        return boUserService.reloadFromBO(
                boUserService.getDateLastUpdateForCar(context, "getMapCareInfo", vin),
                boUserService.timelimitMapCare.toLong()
        )
    }

    /**
     * Records the check under the same key that the matching reloadFromBOCheck method reads;
     * renaming a key on only one side would break that pairing.
     */
    override fun setDateLastUpdateForCarCheckRcc(vin: String) {
        boUserService.setDateLastUpdateForCar(context, "getRccInfo", vin)
    }

    override fun setDateLastUpdateForCarCheckNacSoft(vin: String) {
        boUserService.setDateLastUpdateForCar(context, "getNacSoftInfo", vin)
    }

    override fun setDateLastUpdateForCarCheckNacMaps(vin: String) {
        boUserService.setDateLastUpdateForCar(context, "getNacMapsInfo", vin)
    }

    override fun setDateLastUpdateForCarCheckMapcare(vin: String) {
        boUserService.setDateLastUpdateForCar(context, "getMapCareInfo", vin)
    }
}
