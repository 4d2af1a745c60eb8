package com.obreno.mmx.authent

import android.content.Context

import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.mmx.authent.callbacks.AMDeviceStatusCallback
import com.obreno.mmx.authent.callbacks.CVSTokenCallback
import com.obreno.mmx.authent.callbacks.ChangePinCodeCallback
import com.obreno.mmx.authent.callbacks.CheckAccountCallback
import com.obreno.mmx.authent.callbacks.ConfigureStrongAuthCallback
import com.obreno.mmx.authent.callbacks.CustomerIDCallback
import com.obreno.mmx.authent.callbacks.FinalizeActivationCallback
import com.obreno.mmx.authent.callbacks.GetOTPCallback
import com.obreno.mmx.authent.callbacks.IDTokenCallback
import com.obreno.mmx.authent.callbacks.LogoutCallback
import com.obreno.mmx.authent.callbacks.ResetPinCallback
import com.obreno.mmx.authent.callbacks.StartActivationCallback
import com.obreno.mmx.authent.callbacks.TrustedPhoneNumberCallback
import com.obreno.mmx.authent.callbacks.UpdatePhoneNumberCallback
import com.obreno.mmx.authent.enums.AuthentEnv
import com.obreno.mmx.authent.enums.Brand

/**
 * Authentication Manager interface.
 */
interface IAuthentManager {

    /**
     * Configure the [IAuthentManager] to be ready to use.
     * @param context : The context to use
     * @param environment : The identity provider environment to use.
     * @param url : The base URL of the server.
     * @param brand : The Brand to use
     * @param clientId : The Client Id
     * @param clientSecret : The Client Secret
     */
    fun configureAuthentManager(context: Context, environment: AuthentEnv, url: String, brand: Brand, clientId: String, clientSecret: String)

    /**
     * Authenticate user with the given login and password
     * @param login : The user's login
     * @param password : The user's password
     * @param callback : The callback to execute after the authentication.
     */
    fun authenticateUser(login: String?, password: String?, callback: AMCallback?)

    // region logout

    /**
     * Logs the user out.
     * @param callback the callback to execute
     */
    fun logout(callback: LogoutCallback?)

    // endregion

    // region strong auth

    /**
     * Initialize and configure strong auth service
     * @param iwServerUrl The IW server URL.
     * @param iwMacId The IW MAC id.
     * @param callback Returns successful or error.
     */
    fun configureStrongAuthWith(iwServerUrl: String, iwMacId: String, callback: ConfigureStrongAuthCallback)

    /**
     * Starts user enrollment or retrieves its enrolled status
     * @param activationCode The activation code.
     * @param callback returns a [AMEnrolledStatus] if successful.
     */
    fun strongAuthActivation(activationCode: String?, callback: StartActivationCallback?)

    /**
     * Finalizes the strong auth activation.
     * @param pinCode the codePin set by the user.
     * @param callback The callback to execute.
     */
    fun strongAuthFinalizeActivation(pinCode: String?, callback: FinalizeActivationCallback?)

    /**
     * @return true if the strong pin is already defined.
     */
    fun strongAuthIsPinAlreadyDefined(): Boolean


    /**
     * Gets an OTP Code from strong auth
     * @param callback Returns successful or error.
     */
    fun getOTPCode(callback: GetOTPCallback?)

    /**
     * Gets an OTP Code from strong auth
     * @param pinCode User code PIN
     * @param callback Returns successful or error.
     */
    fun getOTPCodeWithPin(pinCode: String?, callback: GetOTPCallback?)

    /**
     * Retrieves trusted phone number
     * @param callback Receives the trusted phone number
     */
    fun getTrustedPhoneNumber(callback: TrustedPhoneNumberCallback?)

    /**
     * Deletes the strong auth user account
     */
    fun strongAuthDeleteUserAccount(callback: AMCallback?)

    /**
     * Change the pin code.
     * @param oldPinCode : the pin code set by the user.
     * @param newPinCode : the new pin code.
     * @param callback: the callback to execute.
     */
    fun strongauthChangePinCode(oldPinCode: String?, newPinCode: String?, callback: ChangePinCodeCallback?)

    /**
     * Check if an account is locked on strong auth.
     * @param callback The callback to execute: receives the [AMLockedStatus].
     */
    fun isAccountLocked(callback: CheckAccountCallback?)

    /**
     * Requests an SMS validation code with strong auth to certify the given phone number
     * @param callback Returns successful or error.
     */
    fun requestSmsCodeForNumberCertification(phoneNumber: String?, callback: AMCallback?)

    /**
     * Requests an SMS to enrol with strong auth
     * @param callback Returns successful or error.
     */
    fun requestSMSCodeForPhoneEnrolment(callback: AMCallback?)

    // endregion

    // region reset trusted phone number

    fun updateTrustedPhoneNumber(smsCode: String?, phoneNumber: String?, callback: UpdatePhoneNumberCallback?)

    /**
     * Validate the certificate phone number
     * @param smsCode SmsCode sent to phone number
     * @param phoneNumber The enrol phone number
     */
    fun validatePhoneNumber(smsCode: String?, phoneNumber: String?, callback: AMCallback?)

    /**
     * Requests the SMS code that is later passed as resetCode to strongauthResetPin.
     */
    fun requestSMSCodeForResetPin(callback: AMCallback?)

    /**
     * @return true if device has already been activated and finalized
     */
    fun isDeviceActivated(): Boolean

    /**
     * @param callback receives true if device has already been activated and finalized
     */
    fun isDeviceActivated(callback: AMDeviceStatusCallback?)

    /**
     *  Reset the PIN code in order to define a new pin code.
     * @param newPinCode: The New PIN Code to define
     * @param resetCode: The Code SMS for reset pin code
     * @param callback: the callback to execute.
     */
    fun strongauthResetPin(newPinCode: String?, resetCode: String?, callback: ResetPinCallback?)

    // endregion

    /**
     * Get the ID Token.
     * @param callback the callback that interacts with user. @see [IDTokenCallback]
     */
    fun getIDToken(callback: IDTokenCallback?)

    /**
     * Get the CVS Token.
     * @param callback the callback that interacts with user. @see [CVSTokenCallback]
     */
    fun getCVSToken(callback: CVSTokenCallback?)

    /**
     * Get the Customer ID.
     * @param callback the callback that interacts with user. @see [CustomerIDCallback]
     */
    fun getCustomerID(callback: CustomerIDCallback?)

    /**
     * @return the current [Context].
     */
    val context: Context?

    /**
     * @return the current [Brand].
     */
    val brand: Brand?

    /**
     * @return the current Base URL.
     */
    val baseUrl: String?

    /**
     * @return The user login
     */
    val userLogin: String?

    /**
     * @return the Client Id.
     */
    val clientId: String?

    /**
     * @return the Client Secret.
     */
    val clientSecret: String?

    /**
     * Update the CVS Scope value.
     * @param scope : The scope Value for CVS Token.
     */

    /**
     * @return the scope of CVS Token.
     */
    var scopeCVS: String?

}
