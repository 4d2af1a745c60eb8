/*
 * Builds the token manager from an authentication manager, or returns null when its user login is
 * null or blank. With a login present, it builds one Retrofit client on the auth base URL, which
 * both token data sources share. One AuthProvider serves both the Yes source and the interactor
 * factory. The same CacheManager goes to both the interactor factory and the resulting
 * HUTokenImpl, so tokens fetched through interactors and tokens removed through the manager touch
 * the same store.
 */
package com.obreno.mmx.hutokenmanager.manager

import android.content.Context

import com.google.gson.GsonBuilder
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.hutokenmanager.api.RCZTokenHttp
import com.obreno.mmx.hutokenmanager.api.YesTokenHttp
import com.obreno.mmx.hutokenmanager.interactors.AuthProvider
import com.obreno.mmx.hutokenmanager.interactors.InteractorFactory
import com.obreno.mmx.hutokenmanager.network.RetrofitBuilder
import com.obreno.mmx.hutokenmanager.storage.CacheManager
import com.obreno.mmx.hutokenmanager.storage.StorageHelperImpl
import com.obreno.mmx.hutokenmanager.utils.KeyStoreWrapper
import com.obreno.mmx.hutokenmanager.utils.extensions.toIntrospect

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import okhttp3.HttpUrl.Companion.toHttpUrl

class HUTokenFactory {

    companion object {

        fun createInstance(context: Context, authent: IAuthentManager): IHUTokenManager? {
            val login = authent.userLogin
            val appId = authent.clientId.orEmpty()
            // Empty when the brand is null or its toIntrospect conversion yields null.
            val locale = authent.brand?.toIntrospect().orEmpty()
            val provider = AuthProvider(authent)

            var manager : IHUTokenManager? = null

            // No manager is created without a logged-in user
            if (!login.isNullOrBlank()) {
                // OkHttp's toHttpUrl throws IllegalArgumentException when the base URL is missing
                // or is not a valid http or https URL, so this call can throw instead of returning
                // null.
                val httpUrl = authent.baseUrl.orEmpty().toHttpUrl()
                val retrofit = RetrofitBuilder.create(context, httpUrl)

                val rczDataSource = RCZTokenHttp(appId, locale, retrofit)
                val yesDataSource = YesTokenHttp(provider, authent.clientId.orEmpty(), locale, retrofit)
                val storageHelper = StorageHelperImpl(context)
                val cacheManager = CacheManager(
                        context = context,
                        authent = authent,
                        gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").create(),
                        storageHelper = storageHelper
                )

                // Each manager gets its own scope on the IO dispatcher, so interactor work
                // launched from it runs off the main thread.
                val interactorFactory = InteractorFactory(CoroutineScope(Dispatchers.IO), cacheManager, rczDataSource, yesDataSource, provider)

                val keyStoreWrapper = KeyStoreWrapper(context, authent)

                manager = HUTokenImpl(interactorFactory, keyStoreWrapper, cacheManager)
            }
            return manager
        }
    }

}
