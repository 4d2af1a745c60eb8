/*
 * Declares an EventBus-backed user service source: subclasses supply bus registration, a
 * maintenance-details fetch and two reload triggers that return nothing.
 */
package com.base.data.datasources

import com.base.domain.entities.ResultEvent
import com.base.framework.datasources.impl.EventBusDataSource
import com.peldeto.bouser.mym.bo.MaintenanceValues
import de.greenrobot.event.EventBus

abstract class BOUserServiceDataSource(bus: EventBus) : EventBusDataSource(bus) {


    abstract fun registerBus()
    abstract fun unregisterBus()

    /**
     * The maintenance list arrives through the lambda rather than as a return value.
     */
    abstract fun getMaintenanceDetails(callback: (ResultEvent<List<MaintenanceValues>>) -> Unit)

    abstract fun reloadOrder(orderId: String)

    /**
     * codeSecure may be null.
     */
    abstract fun reloadUserContractBTA(codeSecure: String?)
}
