/*
 * Contract for registering three callbacks, each receiving a ResultEvent of Boolean, alongside
 * registerBus and unregisterBus declared as a pair.
 */
package com.base.domain.repository

import com.base.domain.entities.ResultEvent

interface DashboardTabFragmentRepository {
    fun registerCallbackCarProtocolStrategy(callback: (ResultEvent<Boolean>) -> Unit)
    fun registerCallbackCarProtocolNewTrip(callback: (ResultEvent<Boolean>) -> Unit)
    fun registerCallbackUserContract(callback: (ResultEvent<Boolean>) -> Unit)
    fun registerBus()
    fun unregisterBus()
}
