/*
 * Builds the preferences helper and the two auth managers from plain arguments, returning a new
 * instance on every call without keeping any of them.
 */
package com.obreno.mmx.authent.util

import android.content.Context

import com.obreno.mmx.basicauthcvs.enums.BasicCVSBrand
import com.obreno.mmx.basicauthcvs.enums.BasicCVSEnv
import com.obreno.mmx.basicauthcvs.manager.BasicAuthCVSManager
import com.peldeto.mmx.authentication.strongauth.enums.SABrand
import com.peldeto.mmx.authentication.strongauth.manager.StrongAuthManager

object AuthFactory {

    /**
     * The helper opens its preferences file from the given context as soon as it is constructed.
     */
    fun createPreferencesHelper(context: Context): StorageHelper {
        return StorageHelper(context)
    }

    fun createBasicAuthCVS(
        context: Context,
        clientId: String,
        clientSecret: String,
        scope: String,
        env: BasicCVSEnv,
        brand: BasicCVSBrand
    ): BasicAuthCVSManager {
        // Arguments are forwarded positionally, so their order must match the manager constructor.
        return BasicAuthCVSManager(context, clientId, clientSecret, scope, env, brand)
    }

    fun createStrongAuth(
        context: Context,
        url: String,
        clientId: String,
        login: String,
        brand: SABrand,
        iwServerUrl: String,
        iwMacId: String
    ): StrongAuthManager {
        // Several parameters are Strings, so swapping url and iwServerUrl, for example, still
        // compiles but hands each value to the wrong slot.
        return StrongAuthManager(
            context,
            url,
            clientId,
            login,
            brand,
            iwServerUrl,
            iwMacId
        )
    }
}
