/*
 * Supplies coroutine dispatchers through default methods, so an implementation can override any
 * one of them.
 */
package com.obreno.pims.core.tools

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Interface providing the coroutine dispatchers
 */
interface DispatcherProvider {
    /**
     * Dispatchers.Main fails when used without a main-thread dispatcher available.
     */
    fun main(): CoroutineDispatcher = Dispatchers.Main
    fun default(): CoroutineDispatcher = Dispatchers.Default
    fun io(): CoroutineDispatcher = Dispatchers.IO
    fun unconfined(): CoroutineDispatcher = Dispatchers.Unconfined
}
