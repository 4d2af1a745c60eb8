/*
 * Builds car key interactors that share one HttpManager, coroutine scope and token provider; each
 * call returns a new instance.
 */
package com.obreno.mmx.carKey.interactors

import com.obreno.mmx.carKey.api.HttpManager
import com.obreno.mmx.carKey.network.provider.CVSProvider

import kotlinx.coroutines.CoroutineScope

internal class InteractorsFactory(
    private val api: HttpManager,
    private val scope: CoroutineScope,
    private val tokenProvider: CVSProvider) {

    fun getCarKeyInteractor() = GetCarKeyInteractor(api, scope, tokenProvider)

    fun checkCarKeyInteractor() = CheckCarKeyInteractor(api, scope, tokenProvider)
}
