/*
 * Contract for fetching the alerts list as a suspending call wrapped in ResultEvent.
 */
package com.base.domain.repository

import com.base.domain.entities.GetAlerts
import com.base.domain.entities.ResultEvent

interface AlertsRepository {
    suspend fun getAlertsList(): ResultEvent<GetAlerts>
}
