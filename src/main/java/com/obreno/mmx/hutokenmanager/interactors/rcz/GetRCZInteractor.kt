/*
 * Obtains an RCZ token through a chain of callbacks: first a CVS token from the auth provider,
 * then an OTP, then a network call that uses both. A successful token is cached before it is
 * reported. If the OTP request fails with NeedStrongAuth, the caller's RCZTokenCallback is asked
 * for an OTP and the flow resumes with it. Other failures go straight to the result lambda. The
 * network call runs in a coroutine on the main dispatcher of the injected scope.
 */
package com.obreno.mmx.hutokenmanager.interactors.rcz

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.hutokenmanager.api.RCZTokenHttp
import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
import com.obreno.mmx.hutokenmanager.interactors.BaseInteractor
import com.obreno.mmx.hutokenmanager.interactors.models.InteractorResult
import com.obreno.mmx.hutokenmanager.manager.models.HUTError
import com.obreno.mmx.hutokenmanager.models.RCZToken
import com.obreno.mmx.hutokenmanager.network.provider.IAuthProvider
import com.obreno.mmx.hutokenmanager.network.result.ApiResult
import com.obreno.mmx.hutokenmanager.network.result.TokenResult
import com.obreno.mmx.hutokenmanager.storage.CacheManager
import com.obreno.mmx.hutokenmanager.utils.extensions.debug
import com.obreno.mmx.hutokenmanager.utils.extensions.toHUTError
import com.obreno.mmx.hutokenmanager.utils.extensions.verbose

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetRCZInteractor (
    private val scope: CoroutineScope,
    private val cache : CacheManager,
    private val api : RCZTokenHttp,
    private val provider : IAuthProvider
    ) : BaseInteractor() {

    /**
     * The nesting fixes the order: the OTP is requested only after the CVS token succeeds, and the
     * outer `it.token` is carried into both OTP branches. TokenResult variants other than Success
     * and Failed invoke neither the callback nor result.
     */
    fun execute(callback: RCZTokenCallback, result: (InteractorResult<RCZToken>) -> Unit) {
        verbose("execute","")
        provider.getCVSToken {
            debug("execute::result", it.toString())
            when(it){
                is TokenResult.Success -> {
                    provider.getOtp { res ->
                        debug("execute::otp::result",res.toString())
                        when(res){
                            is TokenResult.Success ->  fetchRCZToken(it.token, res.token, result)
                            is TokenResult.Failed -> onOTPFailed(it.token, res.error, callback, result)
                            else -> {}
                        }
                    }
                }
                is TokenResult.Failed -> result(InteractorResult.Failed(it.error))
                else -> {}
            }
        }
    }

    /**
     * Only NeedStrongAuth hands control to the caller. The captured cvsToken is reused once the
     * caller supplies an OTP, so resuming does not request a new CVS token.
     */
    private fun onOTPFailed(cvsToken : String, error : HUTError, callback: RCZTokenCallback, result: (InteractorResult<RCZToken>) -> Unit){
        debug("execute::otp::failback",error.toString())
        when(error){
            is HUTError.NeedStrongAuth ->{
                callback.onNeedOTP(object : RCZNeedOTPCallback{
                    override fun onOtpSuccess(newOtp: String?) {
                        // A null OTP from the prompt is reported as a failure, as Unknown,
                        // through result.
                        if (newOtp == null) result(InteractorResult.Failed(HUTError.Unknown("")))
                        else fetchRCZToken(cvsToken, newOtp, result)
                    }

                    // A null AMError is reported as Unknown.
                    override fun onOtpError(e: AMError?) {
                        result(InteractorResult.Failed(e?.toHUTError() ?: (HUTError.Unknown(""))))
                    }
                })
            }
            else -> result(InteractorResult.Failed(error))
        }
    }

    /**
     * The token is saved to the cache before result is called, so a caller that reads the cache on
     * success sees the new token. ApiResult variants other than Success and Failure report
     * nothing.
     */
    private fun fetchRCZToken(cvsToken : String, otp : String, result: (InteractorResult<RCZToken>) -> Unit) {
        verbose("fetchRCZToken","")
        scope.launch(Dispatchers.Main) {
            val apiResult = api.getRCZToken(cvsToken, otp)
            debug("fetchRCZToken::result",apiResult.toString())
            when(apiResult) {
                is ApiResult.Success ->{
                    cache.saveRCZToken(apiResult.response)
                    result(InteractorResult.Success(apiResult.response))
                }
                is ApiResult.Failure -> result(InteractorResult.Failed(apiResult.error))
                else -> {}
            }
        }
    }
}
