/*
 * Builds interactors from dependencies held as constructor fields: one coroutine scope, the cache,
 * the two HTTP clients and the auth provider. Each method returns a new instance on every call, so
 * interactors share these dependencies but never each other's own state.
 */
package com.obreno.mmx.hutokenmanager.interactors

import com.obreno.mmx.hutokenmanager.api.RCZTokenHttp
import com.obreno.mmx.hutokenmanager.api.YesTokenHttp
import com.obreno.mmx.hutokenmanager.interactors.rcz.GetOrRefreshRCZInteractor
import com.obreno.mmx.hutokenmanager.interactors.rcz.GetRCZInteractor
import com.obreno.mmx.hutokenmanager.interactors.rcz.RefreshRCZInteractor
import com.obreno.mmx.hutokenmanager.interactors.yestoken.YesTokenInteractor
import com.obreno.mmx.hutokenmanager.network.provider.IAuthProvider
import com.obreno.mmx.hutokenmanager.storage.CacheManager
import kotlinx.coroutines.CoroutineScope

internal class InteractorFactory(
    private val scope: CoroutineScope,
    private val cache: CacheManager,
    private val rczTokenApi: RCZTokenHttp,
    private val yesTokenApi: YesTokenHttp,
    private val authProvider: IAuthProvider,
) {

    fun rczToken(): GetRCZInteractor =
        GetRCZInteractor(
            scope,
            cache,
            rczTokenApi,
            authProvider
        )

    /**
     * Receives no cache, unlike rczToken(), so whatever this interactor does touches only the API
     * and auth provider.
     */
    fun refreshRCZ(): RefreshRCZInteractor =
        RefreshRCZInteractor(
            scope,
            rczTokenApi,
            authProvider
        )

    /**
     * Built from the cache plus a new GetRCZInteractor and RefreshRCZInteractor from rczToken()
     * and refreshRCZ(), so it reaches the scope and APIs only through those two.
     */
    fun getOrRefreshRCZ(): GetOrRefreshRCZInteractor =
        GetOrRefreshRCZInteractor(
            cache,
            rczToken(),
            refreshRCZ()
        )

    fun yesToken(): YesTokenInteractor =
        YesTokenInteractor(
            scope,
            cache,
            yesTokenApi,
            authProvider
        )
}
