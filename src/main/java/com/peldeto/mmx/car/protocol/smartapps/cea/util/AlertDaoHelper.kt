/*
 * Stores a batch of alerts for one VIN through AlertDAO and announces the outcome on the default
 * EventBus. Unresolved alerts are inserted and collected; resolved ones are updated and each
 * announced at once, so every resolved event is posted before the single batch event for new
 * alerts.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.util

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolAlertResolvedEvent
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewAlertsSuccessEvent
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.AlertDAO
import com.peldeto.mmx.utility.logger.util.Logger
import de.greenrobot.event.EventBus

class AlertDaoHelper {

    companion object {

        /**
         * A null list returns at once with nothing written or posted.
         */
        fun saveAlerts(vin: String, listAlerts: List<AlertBO>?, alertDAO: AlertDAO) {

            listAlerts ?: return

            var listAlertsInserted: MutableList<AlertBO> = emptyList<AlertBO>().toMutableList()

            for (alert in listAlerts) {
                // A null dateResolved selects insertion; any set date selects update, and a null
                // from the DAO means no event for that alert.
                if (alert.dateResolved == null) {
                    val alertBo = alertDAO.insertAlert(alert)
                    if (alertBo != null) {
                        Logger.get().d(javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "saveAlerts", "alert inserted: $alertBo")
                        listAlertsInserted.add(alertBo)
                    }
                } else {
                    val alertBo = alertDAO.updateAlert(alert)
                    if (alertBo != null) {
                        Logger.get().d(javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "saveAlerts", "alert resolved =>$alertBo")
                        // The event carries the incoming alert, not the alertBo the DAO returned.
                        EventBus.getDefault().post(CarProtocolAlertResolvedEvent(alert))
                    }
                }

            }

            // One event per call; for example, three alerts with two unresolved and inserted and
            // one resolved give one resolved event, then one new-alerts event holding two alerts,
            // and none if nothing was inserted.
            if (listAlertsInserted.size > 0) {
                EventBus.getDefault().post(CarProtocolNewAlertsSuccessEvent(vin, listAlertsInserted))
            }

        }
    }
}
