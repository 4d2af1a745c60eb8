/*
 * Declares an EventBus-backed source with which the dashboard tab registers three callbacks, each
 * receiving a ResultEvent of Boolean, for protocol strategy, new trip and user contract updates.
 */
package com.base.data.datasources

import com.base.domain.entities.ResultEvent
import com.base.framework.datasources.impl.EventBusDataSource
import de.greenrobot.event.EventBus

/**
 * Keeps the bus as a private property and also passes it to EventBusDataSource.
 */
abstract class DashboardTabFragmentDataSource(private val bus: EventBus) : EventBusDataSource(bus) {
    abstract fun registerBus()
    abstract fun unregisterBus()
    abstract fun registerCallbackCarProtocolStrategy(callback: (ResultEvent<Boolean>) -> Unit)
    abstract fun registerCallbackCarProtocolNewTrip(callback: (ResultEvent<Boolean>) -> Unit)
    abstract fun registerCallbackUserContract(callback: (ResultEvent<Boolean>) -> Unit)
}
