/*
 * Asks a remote service, through a Retrofit-generated SmsCodeService, to send an SMS code for
 * phone enrollment or for a PIN reset. Both methods follow one path: log the call with the token
 * masked, send the request on the IO dispatcher with a bearer header plus the fixed introspect and
 * client id, log the raw NetworkResponse, then map it to an ApiResult that drops any success body.
 */
package com.peldeto.mmx.authentication.strongauth.api.http

import com.peldeto.mmx.authentication.strongauth.api.services.SmsCodeService
import com.peldeto.mmx.authentication.strongauth.network.network.NetworkResponse
import com.peldeto.mmx.authentication.strongauth.network.result.ApiResult
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.toSAError
import com.peldeto.mmx.authentication.strongauth.utils.extensions.verbose
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit

internal class SmsCodeHttpManager(
    private val clientId: String,
    private val introspect: String,
    restAdapter: Retrofit
) {
    /**
     * Created once from the supplied Retrofit instance and shared by both requests.
     */
    private val service: SmsCodeService = restAdapter.create(SmsCodeService::class.java)

    suspend fun requestPhoneEnrollment(token: String): ApiResult<Unit> {
        verbose(this, "requestPhoneEnrollment", "token: ****")

        // Runs the request on Dispatchers.IO rather than on the caller's dispatcher.
        return withContext(Dispatchers.IO) {
            service.getSmsCode(
                "Bearer $token",
                introspect,
                clientId
            )
        }.also {
            debug(this, "requestPhoneEnrollment::result", it.toString())
        }.let {
            // Success and Failed are the only branches, and a failure becomes an error through
            // toSAError.
            when (it) {
                is NetworkResponse.Success -> ApiResult.Success(Unit)
                is NetworkResponse.Failed -> ApiResult.Failure(it.toSAError())
            }
        }
    }

    suspend fun requestResetPin(token: String): ApiResult<Unit> {
        verbose(this, "requestResetPin", "token: ****")

        return withContext(Dispatchers.IO) {
            // Same flow as requestPhoneEnrollment; only the endpoint differs.
            service.getResetSmsCode(
                "Bearer $token",
                introspect,
                clientId
            )
        }.also {
            debug(this, "requestResetPin::result", it.toString())
        }.let {
            when (it) {
                is NetworkResponse.Success -> ApiResult.Success(Unit)
                is NetworkResponse.Failed -> ApiResult.Failure(it.toSAError())
            }
        }
    }

}
