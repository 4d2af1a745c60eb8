/*
 * Wraps the trusted-phone HTTP endpoints in suspend functions that return ApiResult. Each method
 * builds a JSON body where the call needs one, runs the Retrofit service call on Dispatchers.IO
 * and logs the raw NetworkResponse. It then maps Success to ApiResult.Success and Failed to an
 * ApiResult.Failure through toSAError. Every request sends a Bearer token together with the
 * introspect and clientId values fixed when the manager is built.
 */
package com.peldeto.mmx.authentication.strongauth.api.http

import com.google.gson.Gson
import com.peldeto.mmx.authentication.strongauth.api.responses.TrustedPhoneNumber
import com.peldeto.mmx.authentication.strongauth.api.services.TrustedPhoneNumberService
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.network.network.NetworkResponse
import com.peldeto.mmx.authentication.strongauth.network.result.ApiResult
import com.peldeto.mmx.authentication.strongauth.utils.RenvoZoUtil
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.verbose
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning
import com.peldeto.mmx.authentication.strongauth.utils.extensions.toSAError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit

/**
 * clientId and introspect are passed unchanged to every service call; restAdapter is used only to
 * create the service.
 */
class TrustedPhoneHttpManager(private val clientId: String,
                              private val introspect: String,
                              restAdapter: Retrofit) {

    /**
     * Created once per manager and shared by all four methods.
     */
    private val service = restAdapter.create(TrustedPhoneNumberService::class.java)

    suspend fun getSmsCode(token: String, phone: String): ApiResult<Unit> {
        verbose("getSmsCode", "token: ***, phone: $phone")
        // Builds a JSON object with the single key mobile_phone.
        val jsonBody = RenvoZoUtil.toJson("mobile_phone", phone)
            .toRequestBody("application/json".toMediaType())

        // withContext runs the service call on the IO pool and suspends the caller until the
        // NetworkResponse returns.
        val result = withContext(Dispatchers.IO) {
            service.getSmsCode("Bearer $token", introspect, clientId, jsonBody)
        }
        debug("getSmsCode::result", result.toString())
        // Success discards any response body and yields Unit; Failed is converted into an SAError.
        return when (result) {
            is NetworkResponse.Success -> ApiResult.Success(Unit)
            is NetworkResponse.Failed -> ApiResult.Failure(result.toSAError())
        }
    }

    suspend fun validatePhoneNumber(token: String, smsCode: String, phoneNumber: String): ApiResult<Unit> {
        verbose("validatePhoneNumber", "token: ***, smsCode: ***")
        val jsonBody = RenvoZoUtil.toJson("mobile_phone", phoneNumber)
            .toRequestBody("application/json".toMediaType())

        val result = withContext(Dispatchers.IO) {
            // The SMS code is passed as its own service argument, so the body carries only the
            // phone number.
            service.validatePhoneNumber("Bearer $token", smsCode, introspect, clientId, jsonBody)
        }
        debug("validatePhoneNumber::result", result.toString())
        return when (result) {
            is NetworkResponse.Success -> ApiResult.Success(Unit)
            is NetworkResponse.Failed -> ApiResult.Failure(result.toSAError())
        }
    }

    suspend fun getTrustedPhoneNumber(token: String): ApiResult<String> {
        verbose("getTrustedPhoneNumber", "token: ***")
        val result = withContext(Dispatchers.IO) {
            service.getTrustedPhoneNumber("Bearer $token", introspect, clientId)
        }
        debug("getTrustedPhoneNumber::result", result.toString())
        return when (result) {
            is NetworkResponse.Success -> {
                // runCatching turns an exception while reading the body into null. A read failure,
                // a missing body and a blank body therefore all end in UserWithoutPhoneNumber.
                val resultBody = runCatching { result.body?.string() }.getOrNull()
                if(resultBody.isNullOrBlank()) {
                    warning("getTrustedPhoneNumber::result", "mobilePhone is null")
                    ApiResult.Failure(SAError.UserWithoutPhoneNumber)
                } else {
                    val body = Gson().fromJson(resultBody, TrustedPhoneNumber::class.java)
                    // A non-blank body without mobilePhone, such as {}, gives Success with an
                    // empty string rather than a Failure.
                    ApiResult.Success(body.mobilePhone.orEmpty())
                }

            }
            is NetworkResponse.Failed -> ApiResult.Failure(result.toSAError())
        }
    }

    suspend fun updateTrustedPhoneNumber(token: String,
                                         phoneNumber: String,
                                         smsCode: String,
                                         otp: String): ApiResult<Unit> {

        verbose("updateTrustedPhoneNumber", "token: ***")
        // The resulting JSON holds mobile_phone and sms_code. The otp is not in the body and goes
        // to the service as a separate argument.
        val params = HashMap<String, String>().apply {
            put("mobile_phone", phoneNumber)
            put("sms_code", smsCode)
        }
        val jsonBody = RenvoZoUtil.toJson(params)
            .toRequestBody("application/json".toMediaType())

        val result = withContext(Dispatchers.IO) {
            service.updateTrustedPhoneNumber("Bearer $token", otp, introspect, clientId, jsonBody)
        }
        debug("updateTrustedPhoneNumber::result", result.toString())

        return when (result) {
            is NetworkResponse.Success -> ApiResult.Success(Unit)
            is NetworkResponse.Failed -> ApiResult.Failure(result.toSAError())
        }
    }

}
