/*
 * Looks up a connected service by service ID and VIN through BOUserService, and passes the refresh
 * flag to the StepsManager instance obtained from the stored context.
 */
package com.base.framework.datasources.impl

import android.content.Context
import com.base.data.datasources.ConnectedServicesDataSource
import com.peldeto.bouser.mym.bo.ServicesConnectedBO
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.mym.smartaccess.StepsManager

class ConnectedServicesDataSourceImpl(
    private val boUserService: BOUserService,
    val context: Context
) : ConnectedServicesDataSource {
    override suspend fun getServiceByIDAndVIN(serviceID: String, vin: String): ServicesConnectedBO? {
        return boUserService.getServiceByIDAndVIN(serviceID, vin)
    }

    override fun setNeedRefresh(isNeedRefresh: Boolean) {
        // StepsManager is fetched through getInstance on every call instead of being kept in a
        // field.
        StepsManager.getInstance(context).setNeedRefresh(isNeedRefresh)
    }
}
