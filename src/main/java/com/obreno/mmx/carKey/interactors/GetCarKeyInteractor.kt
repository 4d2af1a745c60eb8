/*
 * Requests a car key for encoded car data and reports it through a callback. It follows the same
 * token-then-request path as the check interactor, and token and network failures go to onFailure.
 * A response whose result reads "validated" counts as success and passes the VIN, the security
 * code and the parsed expiration date. Any other result is turned into a CarKeyError based on its
 * reason text and reported as a failure.
 */
package com.obreno.mmx.carKey.interactors

import com.obreno.mmx.carKey.api.HttpManager
import com.obreno.mmx.carKey.api.model.CarKeyResponse
import com.obreno.mmx.carKey.callbacks.GetCarKeyCallback
import com.obreno.mmx.carKey.enums.CarKeyError
import com.obreno.mmx.carKey.network.provider.CVSProvider
import com.obreno.mmx.carKey.network.result.ApiResult
import com.obreno.mmx.carKey.network.result.TokenResult
import com.obreno.mmx.carKey.utils.extensions.debug
import com.obreno.mmx.carKey.utils.extensions.toDate
import com.obreno.mmx.carKey.utils.extensions.verbose
import com.obreno.mmx.carKey.utils.extensions.warning

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class GetCarKeyInteractor(private val api: HttpManager, private val scope: CoroutineScope, val tokenProvider: CVSProvider) : BaseInteractor() {

    fun execute(xTransactionId: String, carData: String, callback: GetCarKeyCallback) {
        verbose("execute", "carData: $carData, xTransactionId: $xTransactionId")

        tokenProvider.getCVSToken {
            debug("execute::result", it.toString())
            when (it) {
                is TokenResult.Success -> fetchApi(it.token, xTransactionId, carData, callback)
                is TokenResult.Failed -> callback.onFailure(it.error)
            }
        }
    }

    private fun fetchApi(token: String, xTransactionId: String, carData: String, callback: GetCarKeyCallback) {
        verbose("fetchApi", "xTransactionId: $xTransactionId")

        // Launching on Main means handleSuccess and both callback methods run on the main thread.
        scope.launch(Dispatchers.Main) {
            val result = api.getCarKey(token, carData, xTransactionId)
            debug("GetCarKeyInteractor", "result: $result")

            when (result) {
                is ApiResult.Success -> handleSuccess(result.response, callback)
                is ApiResult.Failure -> callback.onFailure(result.error)
            }
        }
    }

    private fun handleSuccess(response: CarKeyResponse, callback: GetCarKeyCallback) {
        // The comparison ignores case, so "VALIDATED" also succeeds; any other value takes the
        // failure branch.
        when (response.result.equals("validated", ignoreCase = true)) {
            true -> {
                // A missing expiration date is passed on as null rather than treated as an error.
                val securityExpirationDate = response.securityCodeExpirationDate?.let { it.toDate() }

                debug("handleSuccess", "Result: hasCarKey:true, vin:${response.vin}, " +
                    "securityExpirationDate: $securityExpirationDate")

                // onSuccess is only reached with hasCarKey = true; a response that is not
                // validated always reports through onFailure.
                callback.onSuccess(hasCarKey = true,
                    vin = response.vin,
                    securityCode = response.securityCode,
                    securityExpiration = securityExpirationDate)
            }
            false -> {
                // Reasons are matched exactly and with case, so "invalid signature" becomes
                // UnknownError carrying that text.
                val error = when (response.reason) {
                    "Invalid KeyCarPosition" -> CarKeyError.InvalidKeyCarPosition
                    "Invalid Signature" -> CarKeyError.InvalidSignature
                    "Invalid Timestamp" -> CarKeyError.InvalidTimestamp
                    else -> CarKeyError.UnknownError(response.reason)
                }

                warning("handleSuccess", error)
                callback.onFailure(error)
            }
        }
    }
}
