/*
 * Adapts a back-office user service that answers over greenrobot EventBus into callback and
 * direct-call methods. getMaintenanceDetails stores the caller's callback and starts the request.
 * The answer comes back later as a success or error event, and EventBus delivers it to the
 * matching public onEvent method, which forwards it to the stored callback. The reload methods
 * read the user's email, and for contracts the selected car's VIN, from the local databases before
 * calling the service.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.BOUserServiceDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.entities.ResultEvent
import com.peldeto.bouser.mym.bo.MaintenanceValues
import com.peldeto.bouser.mym.event.MaintenanceDetailsErrorEvent
import com.peldeto.bouser.mym.event.MaintenanceDetailsSuccessEvent
import com.peldeto.bouser.mym.impl.service.BOUserService

import de.greenrobot.event.EventBus

class BOUserServiceDataSourceImpl(
    private val bOUserService: BOUserService,
    private val dbCarDataSource: DBCarDataSource,
    private val dbUserDataSource: DBUserDataSource,
    bus: EventBus
) : BOUserServiceDataSource(bus) {

    /**
     * Only the latest callback is kept. A second request made before the first answer replaces it,
     * so both answers go to the newer caller.
     */
    private var maintenanceDetailsCallback: ((ResultEvent<List<MaintenanceValues>>) -> Unit)? = null
    /**
     * Holds the last successful maintenance list. It is public and left unchanged by error events.
     */
    var maintenanceDetailsResponseBO: List<MaintenanceValues>? = null

    override fun getMaintenanceDetails(callback: (ResultEvent<List<MaintenanceValues>>) -> Unit) {
        maintenanceDetailsCallback = callback
        bOUserService.getMaintenanceDetails()
    }

    override fun registerBus() {
        register()
    }

    override fun unregisterBus() {
        unregister()
    }

    override fun reloadUserContractBTA(codeSecure: String?) {
        bOUserService.reloadUserContractBTA(
            dbUserDataSource.getUserEmail(),
            dbCarDataSource.getSelectedCarVin(),
            codeSecure
        )
    }

    override fun reloadOrder(orderId: String) {
        bOUserService.reloadOrder(dbUserDataSource.getUserEmail(), orderId)
    }

    fun onEvent(event: MaintenanceDetailsSuccessEvent) {
        maintenanceDetailsResponseBO = event.list.maintenance
        // The cast gives the Success the ResultEvent<List<MaintenanceValues>> type that the stored
        // callback expects.
        val success = ResultEvent.Success(maintenanceDetailsResponseBO) as ResultEvent<List<MaintenanceValues>>
        // If no request has set a callback yet, the event is dropped.
        maintenanceDetailsCallback?.invoke(success)
    }

    fun onEvent(event: MaintenanceDetailsErrorEvent) {
        // Only the event's error code is forwarded.
        val failure = ResultEvent.Failure(event.errorCode)
        maintenanceDetailsCallback?.invoke(failure)
    }
}
