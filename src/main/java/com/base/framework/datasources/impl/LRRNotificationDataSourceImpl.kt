/*
 * Holds the current LRR notification type and exposes its data byte and its name.
 * setLRRNotificationType maps the domain value onto the library enum.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.LRRNotificationDataSource
import com.base.domain.entities.LRRNotificationMYM
import com.obreno.mmx.longrangeremote.enums.LRRNotification

class LRRNotificationDataSourceImpl : LRRNotificationDataSource {

    /**
     * This starts as PRECOND_CANNOT_START. After the first set call, only the two charge values
     * can appear here.
     */
    private var lrrNotification: LRRNotification? = LRRNotification.PRECOND_CANNOT_START

    override fun getData(): Byte? {
        return lrrNotification?.data
    }

    override fun getNotifyName(): String? {
        return lrrNotification?.notifyName
    }

    override fun chargeInterruption(): LRRNotificationMYM = LRRNotificationMYM.CHARGE_INTERRUPTED

    override fun chargeFinished(): LRRNotificationMYM = LRRNotificationMYM.CHARGE_FINISHED

    override fun setLRRNotificationType(lrrNotificationMYM: LRRNotificationMYM?) {
        lrrNotification =
            when (lrrNotificationMYM) {
                LRRNotificationMYM.CHARGE_INTERRUPTED -> LRRNotification.CHARGE_INTERRUPTED
                else -> LRRNotification.CHARGE_FINISHED
            }
    }
}
