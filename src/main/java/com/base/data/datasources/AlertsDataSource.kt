/*
 * Declares a suspending fetch of the alerts list; its result may be null.
 */
package com.base.data.datasources

import com.base.domain.entities.GetAlerts
import com.base.domain.entities.ResultEvent

interface AlertsDataSource {
    suspend fun getAlertsList(): ResultEvent<GetAlerts>?

}
