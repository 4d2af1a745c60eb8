/*
 * Groups the four standard coroutine dispatchers behind overridable methods, so an implementation
 * can replace any of them.
 */
package com.obreno.mmx.carKey.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

interface DispatcherProvider {
    fun main(): CoroutineDispatcher = Dispatchers.Main
    fun io(): CoroutineDispatcher = Dispatchers.IO
    fun default(): CoroutineDispatcher = Dispatchers.Default
    /**
     * Unconfined starts the coroutine in the caller's thread and keeps it there until its first
     * suspension.
     */
    fun unconfined(): CoroutineDispatcher = Dispatchers.Unconfined
}
