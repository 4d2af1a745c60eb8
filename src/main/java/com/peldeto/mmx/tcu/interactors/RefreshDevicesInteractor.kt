/*
 * Fetches a vehicle's device list from the HTTP API inside the supplied coroutine scope, caches
 * the raw response when the call succeeds, then converts the outcome to an InteractorResult and
 * passes it to the caller's callback on the main dispatcher.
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

internal class RefreshDevicesInteractor(
    private val coroutineScope: CoroutineScope,
    private val cache: TCUCache,
    private val api: TCUHttp
) {
    /**
     * Returns immediately. The callback fires later, at most once per call.
     */
    fun execute(vin: String, result: (InteractorResult<List<Device>>) -> Unit) {
        coroutineScope.launch {
            verbose("execute", "vin: $vin")

            val apiResult = api.getDevices(vin)
            debug("execute::result", "$apiResult")

            if (apiResult is ApiResult.Success) {
                // Only successes are written, so a failed request leaves the cache untouched.
                cache.storeDevicesByVin(vin, apiResult.response)
            }

            // The callback is delivered on the main thread
            withContext(Dispatchers.Main) {
                // Mapping to Device models happens after caching, so the cache holds the raw API
                // response rather than the converted list.
                val resultInteractorResult = when (apiResult) {
                    is ApiResult.Success -> InteractorResult.Success(
                        apiResult.response.toDevices()
                    )
                    is ApiResult.Failure -> InteractorResult.Failed(apiResult.error)
                }

                result.invoke(resultInteractorResult)
            }
        }
    }
}
