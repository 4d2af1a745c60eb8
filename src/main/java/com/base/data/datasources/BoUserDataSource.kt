/*
 * Declares a suspending, EventBus-backed user-data fetch that returns UserInfoV2 wrapped in a
 * ResultEvent.
 */
package com.base.data.datasources

import com.base.data.datasources.boModels.UserInfoV2
import com.base.domain.entities.ResultEvent
import com.base.framework.datasources.impl.EventBusDataSource
import de.greenrobot.event.EventBus

abstract class BoUserDataSource(bus: EventBus) :
    EventBusDataSource(bus) {

    /**
     * vin and timestampCGUValidation may be null, and refreshSamsCache is 1 when a caller omits
     * it.
     */
    abstract suspend fun getUserData(
        vin: String?,
        refreshSamsCache: Int = 1,
        timestampCGUValidation: Long?
    ): ResultEvent<UserInfoV2>
}
