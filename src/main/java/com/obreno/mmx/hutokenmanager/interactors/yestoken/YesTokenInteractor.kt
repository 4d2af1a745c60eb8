/*
 * Supplies a CEA token for the vehicle identified by uin. It returns the cached token while its
 * stored expiration lies in the future, and otherwise fetches a new one. A fetch first obtains a
 * CVS token from the auth provider, then calls the API in a coroutine on the main dispatcher. It
 * decodes the returned token's payload to learn its lifetime and caches the token with an absolute
 * expiry before handing it to the callback. Provider or API results that are neither success nor
 * failure produce no callback.
 */
package com.obreno.mmx.hutokenmanager.interactors.yestoken

import android.util.Base64
import com.google.gson.Gson
import com.obreno.mmx.hutokenmanager.api.YesTokenHttp
import com.obreno.mmx.hutokenmanager.interactors.BaseInteractor
import com.obreno.mmx.hutokenmanager.interactors.models.InteractorResult
import com.obreno.mmx.hutokenmanager.interactors.models.YesSubToken
import com.obreno.mmx.hutokenmanager.models.CEAToken
import com.obreno.mmx.hutokenmanager.models.CEATokenDate
import com.obreno.mmx.hutokenmanager.network.provider.IAuthProvider
import com.obreno.mmx.hutokenmanager.network.result.ApiResult
import com.obreno.mmx.hutokenmanager.network.result.TokenResult
import com.obreno.mmx.hutokenmanager.storage.CacheManager
import com.obreno.mmx.hutokenmanager.utils.extensions.debug
import com.obreno.mmx.hutokenmanager.utils.extensions.verbose
import java.nio.charset.Charset
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class YesTokenInteractor(
    private val scope: CoroutineScope,
    private val cache: CacheManager,
    private val api: YesTokenHttp,
    private val provider: IAuthProvider
) : BaseInteractor() {

    fun execute(
        uin: String,
        vehicleData: String,
        version: Int,
        result: (InteractorResult<CEAToken>) -> Unit
    ) {
        verbose("execute")

        // get ceaTokenDate from the cache
        val ceaTokenDate = cache.getCEATokenDate(uin)

        // The cached expiration is an epoch time in milliseconds compared against the current
        // clock; an entry whose expiration equals now counts as expired, because before is strict.
        if (ceaTokenDate != null) { // if found ...
            debug("execute", "yesToken found in cache" )
            // .. check if TOKEN is expired
            val now = Date()
            val expiresIn = Date(ceaTokenDate.expiration)

            if (now.before(expiresIn)) { // if not expired, returns the CEAToken stored
                return result(InteractorResult.Success(ceaTokenDate.token))
            }
            debug("execute", "yesToken expired" )

            // ..  if expired, goes to call the WebServices
        }
        // not stored or expired
        provider.getCVSToken { tokenResult ->
            debug("execute:cvsToken", "$tokenResult")

            when (tokenResult) {
                is TokenResult.Success -> fetchApi(uin, vehicleData, version, tokenResult.token, result)
                is TokenResult.Failed -> result(InteractorResult.Failed(tokenResult.error))
                else -> { /* Do nothing */ }
            }
        }

    }

    private fun fetchApi(uin: String, vehicleData: String, version: Int, cvsToken: String, result: (InteractorResult<CEAToken>) -> Unit) {
        verbose("fetchApi", "uin: $uin, vehicleData: $vehicleData" )

        scope.launch(Dispatchers.Main) {
            val apiResult = api.getCEAToken(cvsToken, vehicleData = vehicleData, version = version)

            debug("fetchApi::result", "$apiResult")

            when (apiResult) {
                is ApiResult.Failure -> result(InteractorResult.Failed(apiResult.error))
                is ApiResult.Success -> {

                    val yesToken : CEAToken = apiResult.response

                    // The token string is treated as Base64-encoded JSON for a YesSubToken; a null
                    // token, or one whose decoded text is blank, leaves token null and the
                    // lifetime falls back to zero.
                    val token : YesSubToken? = yesToken.token?.let {
                        val jwt = Base64.decode(it, Base64.DEFAULT) ?: ByteArray(0)
                        val decoded = String(jwt, Charset.forName("UTF-8"))

                        if (decoded.isBlank()) {
                            null
                        } else {
                            Gson().fromJson(decoded, YesSubToken::class.java)
                        }
                    }

                    // Store the result
                    val now = Calendar.getInstance()
                    now.time = Date()
                    // Expiry is now plus expiresIn seconds, so a token issued at 10:00:00 with
                    // expiresIn 3600 is stored as expiring at 11:00:00. With no lifetime the
                    // offset is 0, so the next execute for this uin treats the entry as expired
                    // and fetches again.
                    now.add(Calendar.SECOND, token?.expiresIn?:0)

                    // Saving before the callback means a later execute for the same uin can be
                    // answered from the cache without any network call.
                    cache.saveCEATokenDate(uin, CEATokenDate(yesToken, now.time.time))

                    result(InteractorResult.Success(yesToken))
                }
                else -> { /* Do nothing */ }
            }
        }

    }
}
