/*
 * Serves device lookups by VIN through a single execute call, checking the cache first. On a miss,
 * a coroutine on the injected scope calls the API and caches a successful response. It then maps
 * the outcome to an InteractorResult and delivers it.
 */
package com.peldeto.mmx.tcu.interactors

import com.peldeto.mmx.tcu.api.TCUHttp
import com.peldeto.mmx.tcu.interactors.models.Device
import com.peldeto.mmx.tcu.interactors.models.InteractorResult
import com.peldeto.mmx.tcu.network.result.ApiResult
import com.peldeto.mmx.tcu.storage.TCUCache
import com.peldeto.mmx.tcu.utils.extensions.debug
import com.peldeto.mmx.tcu.utils.extensions.toDevices
import com.peldeto.mmx.tcu.utils.extensions.verbose

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GetDevicesInteractor internal constructor(
    private val coroutineScope: CoroutineScope,
    private val cache: TCUCache,
    private val api: TCUHttp
) {
    /**
     * Delivers the devices of [vin] from the cache when present, otherwise fetches
     * them, caches a successful response and reports the result on the main thread.
     */
    fun execute(
        vin: String,
        result: (result: InteractorResult<List<Device>>) -> Unit
    ) {
        verbose("execute", "vin: $vin")

        // A cache hit skips the network entirely, and the callback runs on the caller's thread
        // before execute returns.
        if (cache.isCached(vin)) {
            result(InteractorResult.Success(cache.getDevicesByVin(vin).toDevices()))
            return
        }

        coroutineScope.launch {
            val apiResult = api.getDevices(vin)
            debug("execute::result", apiResult.toString())

            // Only successes are stored, so a failed fetch leaves the VIN uncached and the next
            // call tries the network again.
            if (apiResult is ApiResult.Success) {
                cache.storeDevicesByVin(vin, apiResult.response)
            }

            // On a miss, the callback runs on Dispatchers.Main whatever dispatcher the scope uses.
            withContext(Dispatchers.Main) {
                when (apiResult) {
                    is ApiResult.Success -> result(InteractorResult.Success(apiResult.response.toDevices()))
                    is ApiResult.Failure -> result(InteractorResult.Failed(apiResult.error))
                }
            }
        }
    }
}
