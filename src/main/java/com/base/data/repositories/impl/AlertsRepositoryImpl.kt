/*
 * Exposes the alerts list by delegating to AlertsDataSource.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.AlertsDataSource
import com.base.domain.entities.GetAlerts
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.AlertsRepository

class AlertsRepositoryImpl(private val alertsDataSource: AlertsDataSource): AlertsRepository {

    override suspend fun getAlertsList(): ResultEvent<GetAlerts> {
       // The !! throws a NullPointerException if the data source returns null, so callers always
       // get a non-null ResultEvent.
       return alertsDataSource.getAlertsList()!!
    }

}
