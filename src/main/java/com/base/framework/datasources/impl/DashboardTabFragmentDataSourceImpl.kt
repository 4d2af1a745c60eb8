/*
 * Turns EventBus events about trips and user contracts into ResultEvent callbacks for a dashboard
 * tab. A caller stores one callback per topic through the register methods, then calls registerBus
 * so the handlers below start receiving events. Events that arrive while a slot is still null are
 * dropped by the safe calls. Each slot keeps only its latest lambda, and unregisterBus stops
 * delivery but leaves the stored callbacks in place. registerBus and unregisterBus only call the
 * base class's register() and unregister().
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.DashboardTabFragmentDataSource
import com.base.domain.entities.ResultEvent
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripEvent
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripsErrorEvent
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripsSuccessEvent
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractsSuccessEvent
import de.greenrobot.event.EventBus

class DashboardTabFragmentDataSourceImpl(private val bus: EventBus) : DashboardTabFragmentDataSource(bus) {

    private var callbackCarProtocolStrategy: ((ResultEvent<Boolean>) -> Unit)? = null

    private var callbackCarProtocolNewTrip: ((ResultEvent<Boolean>) -> Unit)? = null

    private var callbackUserContract: ((ResultEvent<Boolean>) -> Unit)? = null

    override fun registerCallbackCarProtocolStrategy(callback: (ResultEvent<Boolean>) -> Unit) {
        this.callbackCarProtocolStrategy = callback
    }

    override fun registerCallbackCarProtocolNewTrip(callback: (ResultEvent<Boolean>) -> Unit) {
        this.callbackCarProtocolNewTrip  = callback
    }

    override fun registerCallbackUserContract(callback: (ResultEvent<Boolean>) -> Unit) {
        this.callbackUserContract = callback
    }

    @Suppress("unused", "UNUSED_PARAMETER")
    fun onEventMainThread(event: CarProtocolStrategyGetTripsSuccessEvent) {
        // Success carries the event's isHasMore flag rather than a fixed true.
        callbackCarProtocolStrategy?.invoke(ResultEvent.Success(event.isHasMore))
    }

    @Suppress("unused")
    fun onEventMainThread(event: CarProtocolStrategyGetTripsErrorEvent) {
        // Errors use the same callback as successes, so the listener tells them apart by the
        // ResultEvent subtype.
        callbackCarProtocolStrategy?.invoke(ResultEvent.Failure(event.errorCode))
    }

    @Suppress("unused", "UNUSED_PARAMETER")
    fun onEventMainThread(event: CarProtocolNewTripEvent) {
        // A single new trip and a batch of new trips both report Success(true) to the same
        // callback, and the event contents are ignored.
        callbackCarProtocolNewTrip?.invoke(ResultEvent.Success(true))
    }

    @Suppress("unused", "UNUSED_PARAMETER")
    fun onEventMainThread(event: CarProtocolNewTripsEvent) {
        callbackCarProtocolNewTrip?.invoke(ResultEvent.Success(true))
    }

    @Suppress("unused", "UNUSED_PARAMETER")
    fun onEvent(event: UserContractsSuccessEvent) {
        callbackUserContract?.invoke(ResultEvent.Success(true))
    }

    override fun registerBus() {
        register()
    }

    override fun unregisterBus() {
        unregister()
    }
}
