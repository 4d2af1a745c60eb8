package com.base.framework.datasources.impl

import com.peldeto.mmx.utility.logger.util.Logger
import de.greenrobot.event.EventBus

/**
 * Base for bus-backed data sources; register and unregister check the current state first, so
 * calling either one twice is harmless.
 */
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
        // The logged post call sends this object to the bus as an event of its own, in addition to
        // the real event posted below.
        Logger.get().d(EventBusDataSource::class.java, "MYM", "post", "post: ${bus.post(this)}")
        bus.post(event)
    }
}
