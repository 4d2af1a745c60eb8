/*
 * Delivers an RCZ token through the result lambda. It reuses the cached token while it is still
 * inside its lifetime, refreshes it when it is expired or a refresh is forced, and fetches a new
 * one when nothing usable is cached. A refresh rejected by the server with status 400 clears the
 * cache and falls back to a full fetch.
 */
package com.obreno.mmx.hutokenmanager.interactors.rcz

import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
import com.obreno.mmx.hutokenmanager.interactors.BaseInteractor
import com.obreno.mmx.hutokenmanager.interactors.models.InteractorResult
import com.obreno.mmx.hutokenmanager.manager.models.HUTError
import com.obreno.mmx.hutokenmanager.models.RCZToken
import com.obreno.mmx.hutokenmanager.storage.CacheManager
import com.obreno.mmx.hutokenmanager.utils.extensions.debug
import com.obreno.mmx.hutokenmanager.utils.extensions.verbose
import java.util.Calendar
import java.util.Date

class GetOrRefreshRCZInteractor(
    private val cache: CacheManager,
    private val getRcZToken: GetRCZInteractor,
    private val refreshRCZToken: RefreshRCZInteractor
) : BaseInteractor() {
    
    /**
     * Safety margin in seconds that is subtracted from the token lifetime, so a cached token
     * counts as expired 90 seconds early.
     */
    private val delay = 90
    
    fun execute(
        forceRefresh: Boolean,
        callback: RCZTokenCallback,
        result: (InteractorResult<RCZToken>) -> Unit
    ) {
        verbose("execute", "forceRefresh: $forceRefresh")
        
        val savedToken = cache.getRCZToken()
        val receivedDate = savedToken?.receivedDate
        // A cached token without a receivedDate cannot be aged, so it takes the same fetch path as
        // a missing token.
        if (savedToken == null || receivedDate == null) {
            debug("execute", "token not found, we get a new one")
            fetchRCZToken(callback, result)
            return
        }
        
        val now = Date()
        
        val expirationDateCalendar = Calendar.getInstance()
        expirationDateCalendar.time = receivedDate
        // Example: a token received at 10:00:00 with expiresIn 3600 expires at 10:58:30. If
        // expiresIn is below 90, the expiry falls before receipt and every call refreshes.
        expirationDateCalendar.add(Calendar.SECOND, savedToken.expiresIn - delay)
        
        // Date.before is strict, so at exactly the computed expiry instant the token is refreshed
        // rather than returned.
        if (!forceRefresh && now.before(expirationDateCalendar.time)) {
            result(InteractorResult.Success(savedToken))
        } else {
            // A null refresh token becomes an empty string, and the refresh request is still sent.
            refreshRCZToken(callback, savedToken.refreshToken ?: "", result)
        }
    }
    
    private fun fetchRCZToken(
        callback: RCZTokenCallback,
        result: (InteractorResult<RCZToken>) -> Unit
    ) {
        verbose("fetchRCZToken", "")
        // This method does not write the fetched token to the cache; it only relays success or
        // failure to the caller.
        getRcZToken.execute(callback) { interactorResult ->
            debug("fetchRCZToken::getRcZToken::result", interactorResult.toString())
            when (interactorResult) {
                is InteractorResult.Success -> {
                    result(InteractorResult.Success(interactorResult.response))
                }
                is InteractorResult.Failed -> {
                    result(InteractorResult.Failed(interactorResult.error))
                }
            }
        }
    }
    
    private fun refreshRCZToken(
        callback: RCZTokenCallback,
        refreshToken: String,
        result: (InteractorResult<RCZToken>) -> Unit
    ) {
        verbose("refreshRCZToken", "refreshToken present: ${refreshToken.isNotEmpty()}")
        refreshRCZToken.execute(refreshToken) { interactorResult ->
            debug("refreshRCZToken::result", interactorResult.toString())
            when (interactorResult) {
                is InteractorResult.Success -> {
                    // The token is saved before the result is reported, so a later execute call
                    // finds the refreshed token in the cache.
                    cache.saveRCZToken(interactorResult.response)
                    result(InteractorResult.Success(interactorResult.response))
                }
                is InteractorResult.Failed -> {
                    val responseError = interactorResult.error
                    if (responseError is HUTError.ServerError) {
                        // Only status 400 triggers the fallback fetch. Other server statuses and
                        // non-server errors go to the caller unchanged.
                        if (responseError.status == 400) {
                            // Remove saved RCZ Token because it's no longer usable
                            cache.removeRCZToken()
                            
                            // Fetch a new RCZ Token
                            fetchRCZToken(callback, result)
                        } else {
                            result(InteractorResult.Failed(responseError))
                        }
                    } else {
                        result(InteractorResult.Failed(responseError))
                    }
                }
            }
        }
    }
}
