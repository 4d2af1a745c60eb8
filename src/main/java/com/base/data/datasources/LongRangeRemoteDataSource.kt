/*
 * Declares an EventBus-backed remote source for sending an opt-in flag and for subscribing or
 * unsubscribing to notifications identified by a single byte.
 */
package com.base.data.datasources

import com.base.framework.datasources.impl.EventBusDataSource
import de.greenrobot.event.EventBus

abstract class LongRangeRemoteDataSource(bus: EventBus) : EventBusDataSource(bus) {
    abstract fun sendMyMOptINSalesForce(optin: Boolean)
    abstract fun subscribeToLRRNotifications(rczNotification: Byte)
    abstract fun unsubscribeToLRRNotifications(rczNotification: Byte)
}
