/*
 * Refreshes the access token when OkHttp reports an authentication challenge, then retries the
 * failed request. It fetches a token synchronously through RestTokenV2 using the stored login
 * token, site code and language. The new token is saved in SharedPreferenceRepository and set on
 * the rebuilt request.
 */
package com.base.framework.network

import com.base.domain.repository.SharedPreferenceRepository
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator(
  private val sharedPreferenceRepository: SharedPreferenceRepository,
  private val tokenApiV2: RestTokenV2,
  private val culture: CultureConfigurationService,
  private val failureHandler: FailureHandler
):Authenticator{

  override fun authenticate(route: Route?, response: Response): Request? {
    val requestCall=tokenApiV2.getAccessTokenCall(
      sharedPreferenceRepository.loginToken,
      culture.siteCode,
      culture.splitLanguage(culture.savedCulture))

    val newToken=requestCall.execute();
    // Any non-200 reply returns null, which makes OkHttp stop retrying and hand back the original
    // 401 response.
    if(newToken.code()!=200){
      return null;
    }else {
      val error=failureHandler.getError(newToken);
      if(error==null && newToken.body()!=null) {
        sharedPreferenceRepository.setTokenV2(newToken.body()!!.accessTokenV2Body.mymAccessToken);
        if(sharedPreferenceRepository.tokenV2.isNotEmpty()){
          val originalRequest=response.request
          // header() replaces rather than appends, so the stale mym-access-token is overwritten;
          // an empty stored token falls through to null.
          val modifiedRequest = originalRequest.newBuilder()
            .header("mym-access-token",sharedPreferenceRepository.tokenV2)
            .header("Content-Type", "application/json;charset=UTF-8")
            .build()

          return modifiedRequest
        }
      }
    }

    return null;

  }
}
