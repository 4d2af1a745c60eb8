/*
 * Builds interactors that share one coroutine scope, cache and API client, creating a new instance
 * on each call.
 */
package com.peldeto.mmx.tcu.interactors

import com.peldeto.mmx.tcu.api.TCUHttp
import com.peldeto.mmx.tcu.storage.TCUCache

import kotlinx.coroutines.CoroutineScope

internal class InteractorFactory(
    private val scope: CoroutineScope,
    private val cache: TCUCache,
    private val api: TCUHttp
) {
    fun getDevicesByVin(): GetDevicesInteractor = GetDevicesInteractor(scope, cache, api)

    fun refreshDevices(): RefreshDevicesInteractor = RefreshDevicesInteractor(scope, cache, api)
}
