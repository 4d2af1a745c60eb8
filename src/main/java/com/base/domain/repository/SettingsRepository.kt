/*
 * Declares a suspend lookup of a connected service by service ID and VIN, with a nullable result.
 * Also declares a setter for a refresh flag and a set of feature flags, most of which are about
 * web view use.
 */
package com.base.domain.repository

import com.peldeto.bouser.mym.bo.ServicesConnectedBO

interface SettingsRepository {
    suspend fun getServiceByIDAndVIN(serviceID: String, vin: String): ServicesConnectedBO?
    fun setNeedRefresh(isNeedRefresh: Boolean)
    val isSamsEnabled: Boolean
    val isSamsNavcoInWebview: Boolean
    val isSamsTmtsInWebview: Boolean
    val isSamsRemotelevInWebview: Boolean
    val isDimboWebviewEnabled: Boolean
    val isDimboEnable: Boolean
}
