package com.peldeto.mmx.authentication.strongauth.manager

import com.peldeto.mmx.authentication.strongauth.callbacks.ISAActivationCodeCallback
import com.peldeto.mmx.authentication.strongauth.callbacks.ISADeviceStatusCallback
import com.peldeto.mmx.authentication.strongauth.callbacks.ISAGetOTP
import com.peldeto.mmx.authentication.strongauth.enums.SALockedStatus
import com.peldeto.mmx.authentication.strongauth.model.SAResult

/**
 * Contract for strong authentication: PIN, SMS codes, trusted phone number, OTP and device
 * activation. Most operations report through a result lambda or callback rather than a return
 * value.
 */
interface IStrongAuthManager {
    /**
     * Update PIN
     */
    fun updatePIN(currentPIN: String, newPIN: String, result: (SAResult<Unit>) -> Unit)

    /**
     * Request a new SMS Code
     */
    fun requestSMSCodeForResetPin(token: String, result: (SAResult<Unit>) -> Unit)

    /**
     * Request a new SMS Code
     */
    fun requestSmsCodeForNumberCertification(token: String, phoneNumber: String, result: (SAResult<Unit>) -> Unit)

    /**
     * Validate Phone Number
     */
    fun validatePhoneNumber(token: String, smsCode: String, phoneNumber: String, result: (SAResult<Unit>) -> Unit)

    /**
     * Update Phone Number
     */
    fun updatePhoneNumber(token: String, smsCode: String, phoneNumber: String, result: (SAResult<Unit>) -> Unit)

    /**
     * Get trusted Phone Number
     */
    fun getTrustedPhoneNumber(token: String, result: (SAResult<String>) -> Unit)

    /**
     * Get SMS Code With Access Token
     */
    fun requestSMSCodeForPhoneEnrolment(token: String, result: (SAResult<Unit>) -> Unit)

    /**
     * @deprecated use the asynchronous method
     */
    @Deprecated(message = "use the asynchronous method")
    fun isDeviceActivated(): Boolean

    /**
     * Check if Device is activated
     */
    fun isDeviceActivated(callback: ISADeviceStatusCallback)

    /**
     * GetAccountStatus
     */
    fun getAccountStatus(result: (SAResult<SALockedStatus>) -> Unit)

    /**
     * Delete User Account
     */
    fun deleteUserAccount(token: String, result: (SAResult<Unit>) -> Unit)

    /**
     * Returns the OTP
     */
    fun getOTP(): String

    //region OTP Online
    /**
     * Get OTP code
     * @param callback ISAGetOTP
     */
    fun getOTP(callback: ISAGetOTP)

    /**
     * Get OTP code and define new PIN
     */
    fun getOTPWithPIN(pinCode: String, callback: ISAGetOTP)
    //endregion

    //region Activation
    /**
     * Set the pin
     */
    fun setCode(code: String)

    /**
     * Check if the pin already set on device
     */
    fun isPinAlreadyDefined(): Boolean

    /**
     * Enroll device with activation code
     */
    fun initializeActivation(activationCode: String, callback: ISAActivationCodeCallback)

    /**
     * Reset the pin with the SMS code
     */
    fun resetPIN(pin: String, smsCode: String, result: (SAResult<Unit>) -> Unit)

    /**
     * Finalize the activation by providing the code.
     */
    fun finalizeActivation(code: String, result: (SAResult<Unit>) -> Unit)
    //endregion

    //region Reinitialize instances
    /**
     * Reinitialize the OTP online instance
     */
    fun reInitializeOtpOnlineInstance()

    /**
     * Reinitialize the Activation before call initializeActivation
     */
    fun reInitializeActivationInstance()

    /**
     * Reinitialize the reset password instance
     */
    fun reInitializeResetPwdInstance()
    //endregion
}
