/*
 * Contract for bus registration and for a listener that receives user-contract results wrapped in
 * ResultEvent.
 */
package com.peldeto.mym.smartapps.domain.repository

import com.base.domain.entities.ResultEvent
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractsSuccessEvent

interface DashboardTripsRepository {
    fun registerBus()

    fun unregisterBus()

    fun registerListener(callback: (ResultEvent<UserContractsSuccessEvent>) -> Unit)
}
