/*
 * Assembles the authentication interactors from one shared coroutine scope, HTTP manager and
 * cache. The refresh and login interactors take all three. The three readers take only the cache
 * and a refresh interactor, through which they presumably fall back to refreshing.
 */
package com.obreno.mmx.basicauthcvs.manager

import com.obreno.mmx.basicauthcvs.api.HttpManager
import com.obreno.mmx.basicauthcvs.interactors.GetCVSTokenInteractor
import com.obreno.mmx.basicauthcvs.interactors.GetCustomerIdInteractor
import com.obreno.mmx.basicauthcvs.interactors.GetIdTokenInteractor
import com.obreno.mmx.basicauthcvs.interactors.LoginTokenCVSInteractor
import com.obreno.mmx.basicauthcvs.interactors.RefreshTokenCVSInteractor
import com.obreno.mmx.basicauthcvs.storage.CacheManager
import kotlinx.coroutines.CoroutineScope

@Suppress("MemberVisibilityCanBePrivate")
internal class InteractorsFactory(private val scope: CoroutineScope, val api: HttpManager, val cache: CacheManager) {
  
  // Every call builds a new interactor instance.
  
  fun refreshTokenCVS() : RefreshTokenCVSInteractor
  = RefreshTokenCVSInteractor(scope, api, cache)
  
  /**
   * Each reader gets its own refresh interactor built at that moment, so readers never share one.
   */
  fun getCVSToken() : GetCVSTokenInteractor
  = GetCVSTokenInteractor(cache, refreshTokenCVS())
  
  fun getCustomerId() : GetCustomerIdInteractor
  = GetCustomerIdInteractor(cache, refreshTokenCVS())
  
  /**
   * Despite its name, this returns the login interactor, built like the refresh one.
   */
  fun getTokenCVS() : LoginTokenCVSInteractor
  = LoginTokenCVSInteractor(scope, api, cache)
  
  fun getIDToken() : GetIdTokenInteractor
  = GetIdTokenInteractor(cache, refreshTokenCVS())
}
