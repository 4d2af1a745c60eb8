/*
 * Timeline entry built on OVItemTimeline that carries an optional alert list and reports type code
 * TYPE_TIMELINE_ALERT.
 */
package com.peldeto.mym.maintenance.view.items

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO

import java.util.Date

class ItemAlertOV(date: Date?,
                  var listAlert: List<AlertBO>?) : OVItemTimeline(date) {
    override val typeItemTimeline: Int
        get() = TYPE_TIMELINE_ALERT
}
