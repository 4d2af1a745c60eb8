package com.base.domain.usecases

/**
 * Event Bus UseCase Interface.
 */
interface EventBusUseCase {

    /**
     * Implementations pair each register with an unregister call.
     */
    fun register()

    fun unregister()
}
