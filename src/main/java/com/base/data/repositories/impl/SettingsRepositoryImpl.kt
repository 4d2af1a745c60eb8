/*
 * Combines two sources behind SettingsRepository. Feature flags come from the shared-preference
 * data source, and refresh marking and service lookup come from the connected-services data
 * source. The flag properties have getters only, so each access reads the source again and a
 * changed flag shows on the next read.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.ConnectedServicesDataSource
import com.base.data.datasources.SharedPreferenceDataSource
import com.base.domain.repository.SettingsRepository
import com.peldeto.bouser.mym.bo.ServicesConnectedBO

class SettingsRepositoryImpl(
        private val sharedPreferenceDataSource: SharedPreferenceDataSource,
        private val connectedServicesDataSource: ConnectedServicesDataSource
) : SettingsRepository {

    override val isSamsTmtsInWebview get() = sharedPreferenceDataSource.isSamsTmtsInWebview()

    override val isSamsNavcoInWebview get() = sharedPreferenceDataSource.isSamsNavcoInWebview()

    override val isDimboWebviewEnabled get() = sharedPreferenceDataSource.isDimboWebviewEnabled()

    override val isSamsRemotelevInWebview get() = sharedPreferenceDataSource.isSamsRemotelevInWebview()

    override val isSamsEnabled get() = sharedPreferenceDataSource.isSamsEnabled()

    override val isDimboEnable get() = sharedPreferenceDataSource.isDimboEnable()

    /**
     * This only records the refresh flag through the connected-services source; it does not start
     * a refresh.
     */
    override fun setNeedRefresh(isNeedRefresh: Boolean) = connectedServicesDataSource.setNeedRefresh(isNeedRefresh)

    /**
     * This suspend call passes back the nullable result as is, so callers must handle null.
     */
    override suspend fun getServiceByIDAndVIN(serviceID: String, vin: String): ServicesConnectedBO? = connectedServicesDataSource.getServiceByIDAndVIN(serviceID, vin)

}
