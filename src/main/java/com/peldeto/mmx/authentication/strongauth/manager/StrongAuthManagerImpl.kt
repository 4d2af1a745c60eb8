/*
 * Connects each strong-auth operation either to an HTTP manager or to RenvoZoManager, and converts
 * their outcomes into SAResult values or callback calls. Most methods first check their inputs
 * and, if a check fails, report the error through the result lambda or callback before returning,
 * so no network or RenvoZoManager work starts. HTTP calls run in coroutines launched on
 * coroutineScope, and each ApiResult is mapped to Success or Failed. Local PIN and activation
 * steps go to RenvoZoManager, with callbackWrapper turning the lambda into an ISACallback.
 * updatePhoneNumber chains two steps: it first gets an OTP from RenvoZoManager and then sends it
 * in the HTTP update, while deleteUserAccount deactivates the device only after the server call
 * succeeds.
 */
package com.peldeto.mmx.authentication.strongauth.manager

import com.peldeto.mmx.authentication.strongauth.api.http.AccountHttpManager
import com.peldeto.mmx.authentication.strongauth.api.http.SmsCodeHttpManager
import com.peldeto.mmx.authentication.strongauth.api.http.TrustedPhoneHttpManager
import com.peldeto.mmx.authentication.strongauth.callbacks.ISAActivationCodeCallback
import com.peldeto.mmx.authentication.strongauth.callbacks.ISACallback
import com.peldeto.mmx.authentication.strongauth.callbacks.ISADeviceStatusCallback
import com.peldeto.mmx.authentication.strongauth.callbacks.ISAGetOTP
import com.peldeto.mmx.authentication.strongauth.callbacks.ISALockedCallback
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.enums.SALockedStatus
import com.peldeto.mmx.authentication.strongauth.renvoZo.RenvoZoManager
import com.peldeto.mmx.authentication.strongauth.model.SAResult
import com.peldeto.mmx.authentication.strongauth.network.result.ApiResult
import com.peldeto.mmx.authentication.strongauth.utils.RenvoZoUtil
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.error
import com.peldeto.mmx.authentication.strongauth.utils.extensions.hide
import com.peldeto.mmx.authentication.strongauth.utils.extensions.verbose
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Bridges the public strong-auth API onto the HTTP managers and RenvoZoManager. Network calls run
 * in coroutineScope and report through the result lambdas, so callers get their answer
 * asynchronously, on whatever dispatcher that scope uses.
 */
internal class StrongAuthManagerImpl(
    private val coroutineScope: CoroutineScope,
    private val renvoZoManager: RenvoZoManager,
    private val accountApi: AccountHttpManager,
    private val smsApi: SmsCodeHttpManager,
    private val enrollmentApi: TrustedPhoneHttpManager
) : IStrongAuthManager {

    /**
     * Validation failures call result on the caller's thread before this method returns, while
     * server outcomes arrive later from the launched coroutine, so callers must handle both
     * timings.
     */
    override fun requestSmsCodeForNumberCertification(
        token: String,
        phoneNumber: String,
        result: (SAResult<Unit>) -> Unit
    ) {
        verbose(this, "requestSmsCodeForNumberCertification", "token: ${hide(token)}")

        // isBlank treats whitespace-only input such as "   " the same as an empty string, so no
        // request is sent for it.
        if (phoneNumber.isBlank()) {
            warning(this, "requestSmsCodeForNumberCertification", SAError.PhoneNumberEmpty.toString())
            result(SAResult.Failed(SAError.PhoneNumberEmpty))
            return
        }

        // The Job returned by launch is not kept, so if coroutineScope is cancelled before the
        // call finishes, result is never invoked.
        coroutineScope.launch {
            val apiResult =
                enrollmentApi.getSmsCode(token = token, phone = phoneNumber)

            debug(this, "requestSmsCodeForNumberCertification::result", apiResult.toString())

            // ApiResult is matched on only its Success and Failure cases, so every completed call
            // ends in exactly one invocation of result.
            when (apiResult) {
                is ApiResult.Success -> {
                    result.invoke(SAResult.Success())
                }

                is ApiResult.Failure -> {
                    result.invoke(SAResult.Failed(error = apiResult.error))
                }
            }
        }
    }

    /**
     * Confirms the SMS code the server sent for phoneNumber, and sends all three values unchanged
     * to enrollmentApi.
     */
    override fun validatePhoneNumber(
        token: String,
        smsCode: String,
        phoneNumber: String,
        result: (SAResult<Unit>) -> Unit
    ) {
        verbose(this, "validatePhoneNumber", "token: ${hide(token)}, smsCode: ${hide(smsCode)}")

        // The SMS code is checked before the phone number, so when both are blank the caller gets
        // ActivationCodeEmpty and not PhoneNumberEmpty.
        if (smsCode.isBlank()) {
            warning(this, "validatePhoneNumber", "error: ${SAError.ActivationCodeEmpty}")
            result(SAResult.Failed(SAError.ActivationCodeEmpty))
            return
        }

        if (phoneNumber.isBlank()) {
            warning(this, "validatePhoneNumber", SAError.PhoneNumberEmpty.toString())
            result(SAResult.Failed(SAError.PhoneNumberEmpty))
            return
        }

        coroutineScope.launch {
            val apiResult = enrollmentApi.validatePhoneNumber(token, smsCode, phoneNumber)

            debug(this, "validatePhoneNumber::result", apiResult.toString())

            when (apiResult) {
                is ApiResult.Success -> {
                    result.invoke(SAResult.Success())
                }

                is ApiResult.Failure -> {
                    result.invoke(SAResult.Failed(error = apiResult.error))
                }
            }
        }
    }

    /**
     * Uses the same two input checks as validatePhoneNumber, in the same order, but the server
     * call also needs an OTP produced locally.
     */
    override fun updatePhoneNumber(
        token: String,
        smsCode: String,
        phoneNumber: String,
        result: (SAResult<Unit>) -> Unit
    ) {
        verbose(this, "updatePhoneNumber", "token: ${hide(token)}, smsCode: ${hide(smsCode)}")

        if (smsCode.isBlank()) {
            warning(this, "updatePhoneNumber", "error: ${SAError.ActivationCodeEmpty}")
            result(SAResult.Failed(SAError.ActivationCodeEmpty))
            return
        }

        if (phoneNumber.isBlank()) {
            warning(this, "updatePhoneNumber", SAError.PhoneNumberEmpty.toString())
            result(SAResult.Failed(SAError.PhoneNumberEmpty))
            return
        }

        coroutineScope.launch {

            // suspendCoroutine suspends this coroutine until the ISAGetOTP callback calls resume.
            // Each callback path fills one side of the pair, (otp, null) or (null, error).
            // RenvoZoManager must call the callback only once, because resuming a continuation a
            // second time throws IllegalStateException.
            val (otpCode, error) = suspendCoroutine<Pair<String?, SAError?>> { continuation ->
                getOTP(object : ISAGetOTP {
                    override fun onSuccess(otp: String) {
                        debug(
                            this,
                            "updatePhoneNumber::getOTPCode::onSuccess",
                            "otp: ${hide(otp)}"
                        )
                        // This resumes the suspended coroutine, so the code after the
                        // suspendCoroutine block runs with otpCode set.
                        continuation.resume(Pair(otp, null))
                    }

                    override fun onFailure(error: SAError) {
                        warning(
                            this,
                            "updatePhoneNumber::getOtpCode::onFailure",
                            error.toString()
                        )
                        // A null OTP makes the check below skip the HTTP update, so only the error
                        // branch reports to result.
                        continuation.resume(Pair(null, error))
                    }
                })
            }

            // The trusted number is changed on the server only when RenvoZoManager returned a
            // non-blank OTP, and that OTP is sent along with the SMS code.
            if (!otpCode.isNullOrBlank()) {

                val apiResult =
                    enrollmentApi.updateTrustedPhoneNumber(
                        token = token, smsCode = smsCode,
                        phoneNumber = phoneNumber, otp = otpCode
                    )

                debug(this, "updatePhoneNumber::result", apiResult.toString())

                when (apiResult) {
                    is ApiResult.Success -> {
                        result.invoke(SAResult.Success())
                    }

                    is ApiResult.Failure -> {
                        result.invoke(SAResult.Failed(error = apiResult.error))
                    }
                }
            }

            // This is a separate if and not an else: a failed OTP request leaves otpCode null, so
            // this branch is the one that reports the OTP error.
            if (error != null) {
                warning(
                    this,
                    "updatePhoneNumber::getOtpCode::onFailure",
                    error.toString()
                )
                result.invoke(SAResult.Failed(error))
            }
        }
    }

    /**
     * Has no input checks, so a blank token still goes to the server and any rejection arrives as
     * a Failure.
     */
    override fun getTrustedPhoneNumber(token: String, result: (SAResult<String>) -> Unit) {
        verbose(this, "getTrustedPhoneNumber", "token: ${hide(token)}")
        coroutineScope.launch {
            val apiResult = enrollmentApi.getTrustedPhoneNumber(token)

            debug(this, "getTrustedPhoneNumber::result", apiResult.toString())

            when (apiResult) {
                is ApiResult.Success -> {
                    // This is the only HTTP method here whose success carries a payload, the
                    // response value from enrollmentApi.
                    result.invoke(SAResult.Success(apiResult.response))
                }

                is ApiResult.Failure -> {
                    result.invoke(SAResult.Failed(error = apiResult.error))
                }
            }
        }
    }

    /**
     * Goes through smsApi and not enrollmentApi, and forwards the token without checking it.
     */
    override fun requestSMSCodeForPhoneEnrolment(token: String, result: (SAResult<Unit>) -> Unit) {
        verbose(this, "requestSMSCodeForPhoneEnrolment", "token: ${hide(token)}")

        coroutineScope.launch {
            val apiResult = smsApi.requestPhoneEnrollment(token)

            debug(this, "getTrustedPhoneNumber::result", apiResult.toString())

            when (apiResult) {
                is ApiResult.Success -> {
                    result.invoke(SAResult.Success())
                }

                is ApiResult.Failure -> {
                    result.invoke(SAResult.Failed(error = apiResult.error))
                }
            }
        }
    }

    /**
     * Same pattern as requestSMSCodeForPhoneEnrolment, but calls requestResetPin. The SMS code it
     * triggers is later passed to resetPIN.
     */
    override fun requestSMSCodeForResetPin(token: String, result: (SAResult<Unit>) -> Unit) {
        verbose(this, "requestSMSCodeForResetPin", "token: ${hide(token)}")

        coroutineScope.launch {
            val apiResult = smsApi.requestResetPin(token)

            debug(this, "requestSMSCodeForResetPin::result", apiResult.toString())

            when (apiResult) {
                is ApiResult.Success -> {
                    result.invoke(SAResult.Success())
                }

                is ApiResult.Failure -> {
                    result.invoke(SAResult.Failed(error = apiResult.error))
                }
            }
        }
    }

    override fun isDeviceActivated(): Boolean {
        verbose(this, "isDeviceActivated", "")

        // A device counts as activated only when a PIN is stored and RenvoZoManager agrees. Any
        // exception is logged and read as not activated instead of being thrown to the caller.
        return try {
            if (renvoZoManager.getPin().isBlank()) {
                debug(this, "isDeviceActivated", "pin is Null or Blank")
                false
            } else {
                renvoZoManager.isDeviceActivate()
            }
        } catch (e: Exception) {
            error(this, "isDeviceActivated", e.toString())
            false
        }
    }

    /**
     * Same rule as the synchronous variant, but the answer goes to the callback: false when no PIN
     * is stored or an exception is thrown, otherwise RenvoZoManager decides.
     */
    override fun isDeviceActivated(callback: ISADeviceStatusCallback) {
        verbose(this, "isDeviceActivated", "")
        try {
            if (renvoZoManager.getPin().isBlank()) {
                debug(this, "isDeviceActivated", "pin is Null or Blank")
                // The callback is called synchronously here. In the other branch it is handed to
                // RenvoZoManager, which decides when to answer.
                callback.onResult(false)
            } else
                renvoZoManager.isDeviceActivate(callback)
        } catch (e: Exception) {
            error(this, "isDeviceActivated", e.toString())
            callback.onResult(false)
        }
    }

    override fun getAccountStatus(result: (SAResult<SALockedStatus>) -> Unit) {
        verbose(this, "isAccountLocked")

        // Only a success callback is given here, so result is invoked only when RenvoZoManager
        // reports a status.
        renvoZoManager.isAccountLocked(object : ISALockedCallback {
            override fun onSuccess(status: SALockedStatus) {

                debug(this, "isAccountLocked::onSuccess", "status: ${status.name}")

                // The status value is passed through unchanged, wrapped in Success.
                result.invoke(SAResult.Success(status))
            }
        })
    }

    /**
     * Revokes the account on the server and, only if that succeeds, clears the local activation.
     */
    override fun deleteUserAccount(token: String, result: (SAResult<Unit>) -> Unit) {
        verbose(this, "deleteUserAccount", "token: ${hide(token)}")

        coroutineScope.launch {

            val apiResult = accountApi.revokeAccount(token)

            debug(this, "deleteUserAccount::result", apiResult.toString())

            when (apiResult) {
                is ApiResult.Success -> {
                    // deactivate runs before result is invoked, so a caller that reacts to Success
                    // already sees the device deactivated. If the server call fails, the local
                    // activation is left unchanged.
                    renvoZoManager.deactivate()
                    result.invoke(SAResult.Success())
                }

                is ApiResult.Failure -> {
                    result.invoke(SAResult.Failed(error = apiResult.error))
                }
            }
        }
    }

    /**
     * No check is made here. initializeActivation checks its code before passing it in, but other
     * callers of setCode get no such check.
     */
    override fun setCode(code: String) {
        verbose(this, "setCode", "code: ${hide(code)}")
        renvoZoManager.setCode(code)
    }

    /**
     * Unlike the callback variant, this returns the OTP synchronously and has no try/catch, so any
     * exception from getOnlineOtp reaches the caller.
     */
    override fun getOTP(): String {
        return renvoZoManager.getOnlineOtp()
    }

    /**
     * Delivers the OTP asynchronously through callback. updatePhoneNumber depends on this variant
     * to get its OTP.
     */
    override fun getOTP(callback: ISAGetOTP) {
        verbose(this, "getOTPCode")
        renvoZoManager.getOTPCode(callback)
    }

    override fun getOTPWithPIN(pinCode: String, callback: ISAGetOTP) {
        verbose(this, "getOTPCodeWithPin", "pinCode: ${hide(pinCode)}")

        // Validity is checked before strength, so an empty PIN reports PinEmpty and not
        // InvalidPin. On either failure the callback is called synchronously and RenvoZoManager is
        // never contacted.
        if (!RenvoZoUtil.isValidValue(pinCode)) {
            warning(this, "getOTPCodeWithPin", SAError.PinEmpty.toString())
            callback.onFailure(SAError.PinEmpty)
            return
        }

        if (!RenvoZoUtil.isPinStrong(pinCode)) {
            warning(this, "getOTPCodeWithPin", SAError.PinEmpty.toString())
            callback.onFailure(SAError.InvalidPin)
            return
        }

        // Only PINs that pass both RenvoZoUtil checks reach RenvoZoManager, which then reports
        // success or failure through the same callback.
        renvoZoManager.getOTPCodeWithPin(pinCode, callback)
    }

    /**
     * Passes the call straight to RenvoZoManager, with no logging and no error handling.
     */
    override fun isPinAlreadyDefined(): Boolean {
        return renvoZoManager.isPinAlreadyDefined()
    }

    override fun updatePIN(currentPIN: String, newPIN: String, result: (SAResult<Unit>) -> Unit) {
        verbose(this, "updateCurrentPin", "oldPin: ${hide(currentPIN)}, newPin: ${hide(newPIN)}")

        // The branches are checked in order and the first match wins. For example, a blank
        // currentPIN with a weak newPIN reports PinEmpty, and two strong, equal PINs pass the
        // first two checks and end at NewPinSameOld.
        when {
            // check both pins are set
            !RenvoZoUtil.isValidValue(currentPIN) || !RenvoZoUtil.isValidValue(newPIN) -> {
                warning(this, "updateCurrentPin", SAError.PinEmpty)
                result.invoke(SAResult.Failed(SAError.PinEmpty))
            }
            // check both pins are strong
            !RenvoZoUtil.isPinStrong(newPIN) || !RenvoZoUtil.isPinStrong(currentPIN) -> {
                warning(this, "updateCurrentPin", SAError.InvalidPin)
                result.invoke(SAResult.Failed(SAError.InvalidPin))
            }
            // check old and new pin is same
            currentPIN == newPIN -> {
                warning(this, "updateCurrentPin", SAError.NewPinSameOld)
                result.invoke(SAResult.Failed(SAError.NewPinSameOld))
            }
            else -> {
                // RenvoZoManager sees the change only after all three checks pass. Its onSuccess
                // and onFailure then become Success and Failed through callbackWrapper.
                renvoZoManager.updatePin(currentPIN, newPIN, callbackWrapper(result))
            }
        }
    }

    /**
     * The smsCode expected here is the one requested through requestSMSCodeForResetPin.
     */
    override fun resetPIN(pin: String, smsCode: String, result: (SAResult<Unit>) -> Unit) {
        verbose(this, "resetPin", "pin: ${hide(pin)}, smsCode: ${hide(smsCode)}")

        // The checks run in order: PIN validity, then PIN strength, then the SMS code. So a blank
        // PIN together with a blank smsCode reports PinEmpty.
        when {
            !RenvoZoUtil.isValidValue(pin) -> {
                warning(this, "resetPIN", SAError.PinEmpty)
                result.invoke(SAResult.Failed(SAError.PinEmpty))
            }
            !RenvoZoUtil.isPinStrong(pin) -> {
                warning(this, "resetPin", SAError.InvalidPin)
                result.invoke(SAResult.Failed(SAError.InvalidPin))
            }
            // The SMS code is only checked with isBlank, while the PIN goes through the
            // RenvoZoUtil checks.
            smsCode.isBlank() -> {
                warning(this, "resetPin", SAError.ResetCodeEmpty)
                result.invoke(SAResult.Failed(SAError.ResetCodeEmpty))
            }
            else -> {
                renvoZoManager.resetPin(pin, smsCode, callbackWrapper(result))
            }
        }
    }

    /**
     * Starts activation. The PIN that finishes it is later passed to finalizeActivation.
     */
    override fun initializeActivation(
        activationCode: String, callback: ISAActivationCodeCallback
    ) {
        verbose(this, "activation", "activationCode: ${hide(activationCode)}")

        // The activation code is checked with RenvoZoUtil.isValidValue, not isBlank, so the same
        // rule is used as for PINs.
        if (!RenvoZoUtil.isValidValue(activationCode)) {
            warning(this, "activation", SAError.ActivationCodeEmpty)
            callback.onFailure(SAError.ActivationCodeEmpty)
            return
        }

        // The code is stored in RenvoZoManager before activate is called, and the same value is
        // also passed directly to activate.
        setCode(activationCode)

        renvoZoManager.activate(activationCode, callback)
    }

    /**
     * The code is checked like a PIN: it reports PinEmpty when RenvoZoUtil.isValidValue rejects it
     * and InvalidPin when RenvoZoUtil.isPinStrong rejects it.
     */
    override fun finalizeActivation(code: String, result: (SAResult<Unit>) -> Unit) {
        verbose(this, "finalizeActivation", "code: ${hide(code)}")

        when {
            !RenvoZoUtil.isValidValue(code) -> {
                warning(this, "finalizeActivation", SAError.PinEmpty)
                result.invoke(SAResult.Failed(SAError.PinEmpty))
            }
            !RenvoZoUtil.isPinStrong(code) -> {
                warning(this, "finalizeActivation", SAError.InvalidPin)
                result.invoke(SAResult.Failed(SAError.InvalidPin))
            }
            else -> {
                // RenvoZoManager is reached only after both checks pass, and its outcome comes
                // back through callbackWrapper.
                renvoZoManager.finalizeActivation(code, callbackWrapper(result))
            }
        }
    }

    /**
     * Passes the call straight to RenvoZoManager with no precondition checks.
     */
    override fun reInitializeOtpOnlineInstance() {
        verbose(this, "reInitializeOtpOnlineInstance")
        renvoZoManager.resetOtpOnlineInstance()
    }

    /**
     * Passes the call straight to resetActivationInstance on RenvoZoManager.
     */
    override fun reInitializeActivationInstance() {
        verbose(this, "reInitializeActivationInstance")
        renvoZoManager.resetActivationInstance()
    }

    /**
     * Passes the call straight to resetPwdInstance on RenvoZoManager.
     */
    override fun reInitializeResetPwdInstance() {
        verbose(this, "reInitializeResetPwdInstance")
        renvoZoManager.resetPwdInstance()
    }

    /**
     * Builds a new ISACallback for each call, bound to that call's lambda, so result runs once for
     * each onSuccess or onFailure that RenvoZoManager calls.
     */
    private fun callbackWrapper(result: (SAResult<Unit>) -> Unit): ISACallback {
        return object : ISACallback {

            override fun onSuccess() {
                result.invoke(SAResult.Success())
            }

            override fun onFailure(error: SAError) {
                result.invoke(SAResult.Failed(error))
            }
        }
    }
}
