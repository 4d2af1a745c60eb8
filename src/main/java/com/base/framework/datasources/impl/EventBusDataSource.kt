/*
 * Base class that gives data sources guarded EventBus subscription and logged posting. register
 * and unregister check isRegistered first, so calling either one twice does nothing extra instead
 * of reaching the bus in the wrong state.
 */
package com.base.framework.datasources.impl

import com.peldeto.mmx.utility.logger.util.Logger
import de.greenrobot.event.EventBus

abstract class EventBusDataSource(private val bus: EventBus) {

    protected fun register() {
        Logger.get().d(EventBusDataSource::class.java, "MYM", "register", "isRegistered: ${bus.isRegistered(this)}")
        if (!bus.isRegistered(this)) {
            bus.register(this)
        }
    }

    protected fun unregister() {
        Logger.get().d(EventBusDataSource::class.java, "MYM", "register", "isRegistered: ${bus.isRegistered(this)}")
        if (bus.isRegistered(this)) {
            bus.unregister(this)
        }
    }

    protected fun post(event: Any) {
        // The event type is logged, and then the real event is posted below.
        Logger.get().d(EventBusDataSource::class.java, "MYM", "post", "post: ${event.javaClass.simpleName}")
        bus.post(event)
    }
}
