/*
 * Declares a refresh flag setter and a suspending, nullable service lookup by id and VIN.
 */
package com.base.data.datasources

import com.peldeto.bouser.mym.bo.ServicesConnectedBO

interface ConnectedServicesDataSource {
    fun setNeedRefresh(isNeedRefresh: Boolean)

    suspend fun getServiceByIDAndVIN(serviceID:String, vin: String): ServicesConnectedBO?
}
