/*
 * Declares an EventBus-backed source whose three fetches report through a CallBackListener
 * carrying a ResultEvent instead of returning a value.
 */
package com.base.data.datasources

import com.base.data.datasources.boModels.Assistance
import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.ResultEvent
import com.base.framework.datasources.impl.EventBusDataSource
import com.base.utils.CallBackListener
import de.greenrobot.event.EventBus

abstract class BoDataSourceV2(bus: EventBus) :
    EventBusDataSource(bus) {
    /**
     * Looks up vehicle information for the given VIN.
     */
    abstract fun getLevVehicleInformation(
        vin: String,
        callback: CallBackListener<ResultEvent<LRRVehicleInformationMYM>>
    )

    /**
     * Delivers the token as a String inside the ResultEvent.
     */
    abstract fun getTokenV2(callback: CallBackListener<ResultEvent<String>>)

    /**
     * Takes an id and delivers the matching Assistance record.
     */
    abstract fun getInfoForAssistance(
        id: String,
        callback: CallBackListener<ResultEvent<Assistance>>
    )
}
