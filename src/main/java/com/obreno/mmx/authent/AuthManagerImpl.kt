/*
 * Coordinates two authentication back ends: a basic CVS token manager built in
 * configureAuthentManager, and a strong-auth manager built later in configureStrongAuthWith once a
 * login is known. Most request methods first return silently on a null callback, then validate
 * their string inputs and ask checkRequired whether the needed managers exist, reporting the first
 * problem through callback.onFailure before any manager is called. Manager results arrive in
 * lambdas or listener objects and errors are converted with toAMError. The expected order is
 * configureAuthentManager, then authenticateUser (which stores the login), then
 * configureStrongAuthWith; methods that need both back ends first fetch a CVS token and hand the
 * rest to a handler object built with this instance.
 */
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
import com.obreno.mmx.authent.enums.Required
import com.obreno.mmx.authent.util.AuthFactory
import com.obreno.mmx.authent.util.StorageHelper
import com.obreno.mmx.authent.util.extensions.toAMError
import com.obreno.mmx.authent.util.extensions.toAMLockedStatus
import com.obreno.mmx.authent.util.extensions.toBasicCVSEnv
import com.obreno.mmx.authent.util.extensions.toBrandStrong
import com.obreno.mmx.authent.util.extensions.toCVSBrand
import com.obreno.mmx.authent.util.extensions.verbose
import com.obreno.mmx.authent.util.extensions.debug
import com.obreno.mmx.authent.util.extensions.warning
import com.obreno.mmx.authent.util.extensions.hide
import com.obreno.mmx.authent.util.extensions.hideAll
import com.obreno.mmx.authent.util.extensions.containsUrl
import com.obreno.mmx.basicauthcvs.manager.BasicAuthCVSManager
import com.obreno.mmx.basicauthcvs.manager.result.BasicCVSResult
import com.peldeto.mmx.authentication.strongauth.callbacks.ISAGetOTP
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.manager.StrongAuthManager
import com.peldeto.mmx.authentication.strongauth.model.SAResult
import java.util.Locale

/**
 * This class implements the [IAuthentManager] interface.
 * It can manage [BasicAuthCVSManager] and [StrongAuthManager].
 */
class AuthManagerImpl(private val factory: AuthFactory) : IAuthentManager {

    /**
     * Null until configureAuthentManager runs, and replaced by a new manager on every call to it;
     * checkRequired(BASIC_AUTH_CVS) fails while it is null.
     */
    private var basicAuthCVS: BasicAuthCVSManager? = null
    /**
     * Internal rather than private, so other code in the same module can read or replace it; null
     * until configureStrongAuthWith passes its checks, and every strong-auth method is rejected by
     * checkRequired(STRONG_AUTH) while it is null.
     */
    internal var strongAuthManager: StrongAuthManager? = null

    /**
     * Created from the factory in configureAuthentManager and used only through safe calls, so
     * before configuration the stored login is neither read, written nor removed.
     */
    private var prefsHelper: StorageHelper? = null
    /**
     * Set in configureAuthentManager, exposed as baseUrl, and force-unwrapped when the strong-auth
     * manager is created.
     */
    private var url: String? = null
    override var context: Context? = null
        private set
    override var brand: Brand? = null
        private set
    override var clientId: String? = null
        private set
    override var clientSecret: String? = null
        private set
    /**
     * Publicly settable, but overwritten with a fixed scope on every configureAuthentManager call;
     * the string is passed to the basic manager at creation, so changing this property later does
     * not alter the scope that manager received.
     */
    override var scopeCVS: String? = null

    /**
     * Holds the trimmed, lower-cased login: loaded from storage on configuration, replaced after a
     * successful authenticateUser, and set to null in the logout result.
     */
    private var login: String? = null
    /**
     * Cleared together with login when the logout result arrives.
     */
    private var password: String? = null

    override val baseUrl get() = url
    override val userLogin get() = login

    /**
     * True only when both clientId and clientSecret are non-empty; for example, a clientSecret of
     * "" leaves basicAuthCVS created but makes checkRequired report NotConfigured("BasicAuthCVS").
     */
    private var isBasicAuthCVSConfigured = false

    /**
     * Configure library and create the [BasicAuthCVSManager].
     */
    override fun configureAuthentManager(context: Context,
                                         environment: AuthentEnv,
                                         url: String,
                                         brand: Brand,
                                         clientId: String,
                                         clientSecret: String) {
        // All fields are stored before the basic manager is built, so once context is non-null,
        // url, brand, clientId and clientSecret are non-null too, which configureStrongAuthWith
        // relies on.
        this.context = context
        this.url = url
        this.brand = brand
        this.clientId = clientId
        this.clientSecret = clientSecret
        this.scopeCVS = "openid profile"
        // The storage helper must exist before the stored login is read further down.
        this.prefsHelper = factory.createPreferencesHelper(context)

        // Client credentials pass through hide() so they are not logged in full.
        verbose("configureAuthentManager", "environment: $environment, url: $url, clientId: ${clientId.hide()}, clientSecret: ${clientSecret.hide()}, brand: $brand")

        // scopeCVS!! cannot fail because it was assigned just above; environment and brand are
        // converted to the basic library's own types.
        basicAuthCVS = factory.createBasicAuthCVS(context, clientId, clientSecret, scopeCVS!!, environment.toBasicCVSEnv(), brand.toCVSBrand())

        // Restores a login saved by an earlier successful authentication, so
        // configureStrongAuthWith can proceed without a new authenticateUser in this session.
        login = prefsHelper?.getLogin()
        isBasicAuthCVSConfigured = clientId.isNotEmpty() && clientSecret.isNotEmpty()
    }

    /**
     * Configure [StrongAuthManager].
     */
    override fun configureStrongAuthWith(iwServerUrl: String, iwMacId: String, callback: ConfigureStrongAuthCallback) {
        // The MAC id is masked in the log; the login is logged as is.
        verbose("configureStrongAuthWith", "iwServerUrl: $iwServerUrl, iwMacId: ${iwMacId.hide()}, login: $login")

        // A null context means configureAuthentManager has not run, so no further field can be
        // trusted to be set.
        if (context == null) {
            warning("configureStrongAuthWith", "context is null")
            callback.onFailure(AMError.MissingParams("context"))
            return
        }
        // An in-memory login wins over the stored one. It is only set by a successful
        // authenticateUser, and the blank check below catches a missing login.
        val login = login ?: prefsHelper?.getLogin()
        // isNullOrBlank on the local copy also smart-casts it to a non-null String for the factory
        // call below.
        if (login.isNullOrBlank()) {
            warning("configureStrongAuthWith", "login is null")
            callback.onFailure(AMError.NeedBasicAuth)
            return
        }
        // A blank URL gives MissingParams, while a non-blank value that fails containsUrl gives
        // InvalidParams.
        if (iwServerUrl.isBlank()) {
            warning("configureStrongAuthWith", "iwServerUrl is empty")
            callback.onFailure(AMError.MissingParams("iwServerUrl"))
            return
        }
        if (!iwServerUrl.containsUrl()) {
            warning("configureStrongAuthWith", "iwServerUrl is invalid URL")
            callback.onFailure(AMError.InvalidParams("iwServerUrl"))
            return
        }

        // The force-unwraps hold because configureAuthentManager sets them together with the
        // context checked above; iwMacId is passed without validation, and each successful call
        // replaces any earlier strong-auth manager.
        strongAuthManager = factory.createStrongAuth(context!!, url!!, clientId!!, login, brand!!.toBrandStrong(), iwServerUrl, iwMacId)
        callback.onSuccess()
    }

    // region BasicAuthCVS
    /**
     * Authenticate user using [BasicAuthCVSManager].
     */
    override fun authenticateUser(login: String?, password: String?, callback: AMCallback?) {
        // A null login becomes "", which the blank check below rejects; for example " John.Doe "
        // becomes "john.doe" using the default locale.
        val loginCleaned = login?.trim()?.toLowerCase(Locale.getDefault()) ?: ""
        // The password is kept before any validation. The in-memory login is replaced only after
        // the server accepts the credentials.
        this.password = password

        verbose("authenticateUser", "login: $login")

        // With no callback, nothing is requested and no result is reported, though the password
        // has already been stored.
        if (callback == null) {
            warning("authenticateUser", "callback is null")
            return
        }
        // Configuration is checked before the parameters, so an unconfigured manager reports
        // NotConfigured even when login or password is also missing.
        checkRequired(Required.BASIC_AUTH_CVS)?.let {
            callback.onFailure(it)
            return
        }
        if (loginCleaned.isBlank()) {
            warning("authenticateUser", "login is blank")
            callback.onFailure(AMError.MissingParams("login"))
            return
        }
        if (password.isNullOrBlank()) {
            warning("authenticateUser", "password is null")
            callback.onFailure(AMError.MissingParams("password"))
            return
        }

        // password is smart-cast to non-null after the blank check; on failure the previously
        // cached and stored login stay unchanged.
        basicAuthCVS?.getBasicTokenCVS(loginCleaned, password) {
            debug("authenticateUser::result", "$it")
            when (it) {
                is BasicCVSResult.Success -> {
                    // The cleaned login is persisted first, so a later configureAuthentManager can
                    // restore it from storage.
                    prefsHelper?.setLogin(loginCleaned)
                    this@AuthManagerImpl.login = loginCleaned
                    callback.onSuccess()
                }
                is BasicCVSResult.Failed -> callback.onFailure(it.error.toAMError())
            }
        }
    }

    /**
     * Deconnect user using [BasicAuthCVSManager].
     */
    override fun logout(callback: LogoutCallback?) {
        // Unlike most methods, logout accepts a null callback and still performs the request,
        // skipping only the notification.
        verbose("logout")

        // The stored login is removed before the server call and regardless of its outcome; if
        // basicAuthCVS is null, no callback fires and the in-memory login and password remain.
        prefsHelper?.removeLogin()
        basicAuthCVS?.logoutBasicCVS {
            debug("logout::result", "$it")
            // In-memory credentials are cleared for both success and failure results.
            login = null
            password = null
            when (it) {
                is BasicCVSResult.Success -> callback?.onSuccess()
                is BasicCVSResult.Failed -> callback?.onFailure(it.error.toAMError())
            }
        }
    }

    /**
     * Get CVS token using [BasicAuthCVSManager].
     */
    override fun getCVSToken(callback: CVSTokenCallback?) {
        verbose("getCVSToken")

        if (callback == null) {
            warning("getCVSToken", "callback is null")
            return
        }
        checkRequired(Required.BASIC_AUTH_CVS)?.let {
            warning("getCVSToken", "$it")
            callback.onFailure(it)
            return
        }

        // A successful result with a null response is reported to the caller as an empty string.
        basicAuthCVS?.getCVSToken {
            debug("getCVSToken::result", "$it")
            when (it) {
                is BasicCVSResult.Success -> callback.onSuccess(it.response ?: "")
                is BasicCVSResult.Failed -> callback.onFailure(it.error.toAMError())
            }
        }
    }

    /**
     * Get ID token using [BasicAuthCVSManager].
     */
    override fun getIDToken(callback: IDTokenCallback?) {
        verbose("getIDToken")

        if (callback == null) {
            warning("getIDToken", "callback is null")
            return
        }
        checkRequired(Required.BASIC_AUTH_CVS)?.let {
            warning("getIDToken", "$it")
            callback.onFailure(it)
            return
        }

        // Same flow as getCVSToken: a null ID token in a success result becomes "".
        basicAuthCVS?.getIDToken {
            debug("getIDToken::result", "$it")
            when (it) {
                is BasicCVSResult.Success -> callback.onSuccess(it.response ?: "")
                is BasicCVSResult.Failed -> callback.onFailure(it.error.toAMError())
            }
        }
    }

    /**
     * Get customer ID using [BasicAuthCVSManager].
     */
    override fun getCustomerID(callback: CustomerIDCallback?) {
        verbose("getCustomerID")

        if (callback == null) {
            warning("getCustomerID", "callback is null")
            return
        }
        checkRequired(Required.BASIC_AUTH_CVS)?.let {
            warning("getCustomerID", "$it")
            callback.onFailure(it)
            return
        }

        // Same flow again; a null customer id in a success result becomes "".
        basicAuthCVS?.getCustomerID {
            debug("getCustomerID::result", "$it")
            when (it) {
                is BasicCVSResult.Success -> callback.onSuccess(it.response ?: "")
                is BasicCVSResult.Failed -> callback.onFailure(it.error.toAMError())
            }
        }
    }
    // endregion

    // region BasicAuthCVS + StrongAuth
    /**
     * Send SMS code to the phone number.
     */
    override fun requestSmsCodeForNumberCertification(phoneNumber: String?, callback: AMCallback?) {
        verbose("requestSmsCodeForNumberCertification", "phoneNumber: $phoneNumber")

        if (callback == null) {
            warning("requestSmsCodeForNumberCertification", "callback is null")
            return
        }
        // Here the phone number is validated before configuration, so a blank number reports
        // MissingParams even when neither manager is configured.
        if (phoneNumber.isNullOrBlank()) {
            warning("requestSmsCodeForNumberCertification", "phoneNumber is null")
            callback.onFailure(AMError.MissingParams("phone number"))
            return
        }
        // Both managers are required; with both missing, the BasicAuthCVS error is the one
        // reported because it is listed first.
        checkRequired(Required.BASIC_AUTH_CVS, Required.STRONG_AUTH)?.let {
            warning("requestSmsCodeForNumberCertification", "$it")
            callback.onFailure(it)
            return
        }

        // Only a CVS token is requested here; the handler receives this instance, the phone number
        // and the callback, and this method does not call the callback after this point.
        basicAuthCVS?.getCVSToken(RequestSmsCodeCvsTokenHandler(this, phoneNumber, callback))
    }

    /**
     * Validate phone number.
     */
    override fun validatePhoneNumber(smsCode: String?, phoneNumber: String?, callback: AMCallback?) {
        verbose("validatePhoneNumber")

        if (callback == null) {
            warning("validatePhoneNumber", "callback is null")
            return
        }
        // A missing SMS code is reported under the name "activation code".
        if (smsCode.isNullOrBlank()) {
            warning("validatePhoneNumber", "smsCode is null")
            callback.onFailure(AMError.MissingParams("activation code"))
            return
        }
        if (phoneNumber.isNullOrBlank()) {
            warning("validatePhoneNumber", "phone number is null")
            callback.onFailure(AMError.MissingParams("phone number"))
            return
        }
        checkRequired(Required.BASIC_AUTH_CVS, Required.STRONG_AUTH)?.let {
            warning("validatePhoneNumber", "$it")
            callback.onFailure(it)
            return
        }

        // The token result goes to a handler holding the SMS code, phone number and callback.
        basicAuthCVS?.getCVSToken(ValidatePhoneNumberCvsTokenHandler(this, smsCode, phoneNumber, callback))
    }

    /**
     * Get trusted phone number.
     */
    override fun getTrustedPhoneNumber(callback: TrustedPhoneNumberCallback?) {
        verbose("getTrustedPhoneNumber")

        if (callback == null) {
            warning("getTrustedPhoneNumber", "callback is null")
            return
        }
        checkRequired(Required.BASIC_AUTH_CVS, Required.STRONG_AUTH)?.let {
            warning("getTrustedPhoneNumber", "$it")
            callback.onFailure(it)
            return
        }

        // No input to validate; the token result is passed to a handler built with this instance
        // and the callback.
        basicAuthCVS?.getCVSToken(TrustedPhoneNumberCVSHandler(this, callback))
    }

    /**
     * Update trusted phone number.
     */
    override fun updateTrustedPhoneNumber(smsCode: String?, phoneNumber: String?, callback: UpdatePhoneNumberCallback?) {
        // The SMS code is masked in the log; the phone number is not logged.
        verbose("updateTrustedPhoneNumber", "smsCode: ${smsCode.hide()}")

        if (callback == null) {
            warning("updateTrustedPhoneNumber", "callback is null")
            return
        }
        if (smsCode.isNullOrBlank()) {
            warning("updateTrustedPhoneNumber", "smsCode is null")
            callback.onFailure(AMError.MissingParams("activation code"))
            return
        }
        if (phoneNumber.isNullOrBlank()) {
            warning("updateTrustedPhoneNumber", "phone number is null")
            callback.onFailure(AMError.MissingParams("phone number"))
            return
        }
        checkRequired(Required.BASIC_AUTH_CVS, Required.STRONG_AUTH)?.let {
            warning("updateTrustedPhoneNumber", "$it")
            callback.onFailure(it)
            return
        }

        // As in validatePhoneNumber, the SMS code and number travel with the handler that receives
        // the CVS token.
        basicAuthCVS?.getCVSToken(UpdateTrustedPhoneNumberCvsTokenHandler(this, smsCode, phoneNumber, callback))
    }

    /**
     * Ask SMS for phone activation.
     */
    override fun requestSMSCodeForPhoneEnrolment(callback: AMCallback?) {
        verbose("requestSMSCodeForPhoneEnrolment")

        if (callback == null) {
            warning("requestSMSCodeForPhoneEnrolment", "callback is null")
            return
        }
        checkRequired(Required.BASIC_AUTH_CVS, Required.STRONG_AUTH)?.let {
            warning("requestSMSCodeForPhoneEnrolment", "$it")
            callback.onFailure(it)
            return
        }

        // The enrolment SMS is requested only after a CVS token result reaches this handler.
        basicAuthCVS?.getCVSToken(PhoneEnrolmentSmsCVSHandler(this, callback))
    }

    /**
     * Ask SMS for reset pin.
     */
    override fun requestSMSCodeForResetPin(callback: AMCallback?) {
        verbose("requestSMSCodeForResetPin")

        if (callback == null) {
            warning("requestSMSCodeForResetPin", "callback is null")
            return
        }
        checkRequired(Required.BASIC_AUTH_CVS, Required.STRONG_AUTH)?.let {
            warning("requestSMSCodeForResetPin", "$it")
            callback.onFailure(it)
            return
        }

        // Same token-first flow, with a handler for the reset-PIN SMS.
        basicAuthCVS?.getCVSToken(ResetPinSmsCVSHandler(this, callback))
    }

    /**
     * Delete user strong auth account.
     */
    override fun strongAuthDeleteUserAccount(callback: AMCallback?) {
        verbose("strongAuthDeleteUserAccount")

        if (callback == null) {
            warning("strongAuthDeleteUserAccount", "callback is null")
            return
        }
        checkRequired(Required.BASIC_AUTH_CVS, Required.STRONG_AUTH)?.let {
            warning("strongAuthDeleteUserAccount", "$it")
            callback.onFailure(it)
            return
        }

        // Account deletion also starts from a CVS token; the handler owns the callback from here
        // on.
        basicAuthCVS?.getCVSToken(DeleteUserAccountCvsTokenHandler(this, callback))
    }
    // endregion

    // region StrongAuth
    /**
     * Check strong auth activation status.
     */
    override fun isDeviceActivated(): Boolean = strongAuthManager?.isDeviceActivated() ?: false

    /**
     * Check strong auth activation status.
     */
    override fun isDeviceActivated(callback: AMDeviceStatusCallback?) {
        verbose("isDeviceActivated")

        if (callback == null) {
            warning("isDeviceActivated", "callback is null")
            return
        }
        checkRequired(Required.STRONG_AUTH)?.let {
            warning("isDeviceActivated", "$it")
            callback.onFailure(it)
            return
        }

        // The listener wraps the callback and receives the strong-auth manager's activation
        // status.
        strongAuthManager?.isDeviceActivated(DeviceActivatedStatusListener(callback))
    }

    /**
     * Check strong auth account locked status.
     */
    override fun isAccountLocked(callback: CheckAccountCallback?) {
        verbose("isAccountLocked")

        if (callback == null) {
            warning("isAccountLocked", "callback is null")
            return
        }
        checkRequired(Required.STRONG_AUTH)?.let {
            warning("isAccountLocked", "$it")
            callback.onFailure(it)
            return
        }

        // The success response is force-unwrapped and converted with toAMLockedStatus before it
        // reaches the caller.
        strongAuthManager?.getAccountStatus {
            debug("isAccountLocked::result", "$it")
            when (it) {
                is SAResult.Success -> callback.onSuccess(it.response!!.toAMLockedStatus())
                is SAResult.Failed -> callback.onFailure(it.error.toAMError())
            }
        }
    }

    /**
     * Activate strong auth account.
     */
    override fun strongAuthActivation(activationCode: String?, callback: StartActivationCallback?) {
        verbose("strongAuthActivation")

        if (callback == null) {
            warning("strongAuthActivation", "callback is null")
            return
        }
        if (activationCode.isNullOrBlank()) {
            warning("strongAuthActivation", "activation code is null")
            callback.onFailure(AMError.MissingParams("activation code"))
            return
        }
        checkRequired(Required.STRONG_AUTH)?.let {
            warning("strongAuthActivation", "$it")
            callback.onFailure(it)
            return
        }

        // activationCode is smart-cast to non-null here; the result is delivered through a wrapper
        // around the callback.
        strongAuthManager?.initializeActivation(activationCode, StrongAuthActivationCodeCallback(callback))
    }

    /**
     * Finalize strong auth activation.
     */
    override fun strongAuthFinalizeActivation(pinCode: String?, callback: FinalizeActivationCallback?) {
        verbose("strongAuthFinalizeActivation")

        if (callback == null) {
            warning("strongAuthFinalizeActivation", "callback is null")
            return
        }
        if (pinCode.isNullOrBlank()) {
            warning("strongAuthFinalizeActivation", "pin is null")
            callback.onFailure(AMError.MissingParams("PIN"))
            return
        }
        checkRequired(Required.STRONG_AUTH)?.let {
            warning("strongAuthFinalizeActivation", "$it")
            callback.onFailure(it)
            return
        }

        // Only Success and Failed results are handled; any other result type reaches neither
        // callback method.
        strongAuthManager?.finalizeActivation(pinCode) {
            debug("strongAuthFinalizeActivation::result", "$it")
            if (it is SAResult.Success) {
                callback.onSuccess()
            } else if (it is SAResult.Failed) {
                // The activation instance is reinitialized before the error is reported, so the
                // caller is notified only after that reset call.
                strongAuthManager?.reInitializeActivationInstance()
                callback.onFailure(it.error.toAMError())
            }
        }
    }

    /**
     * Get OTP code.
     */
    override fun getOTPCode(callback: GetOTPCallback?) {
        verbose("getOTPCode")

        if (callback == null) {
            warning("getOTPCode", "callback is null")
            return
        }
        checkRequired(Required.STRONG_AUTH)?.let {
            warning("getOTPCode", "$it")
            callback.onFailure(it)
            return
        }

        // No PIN is involved; the listener wraps the callback to receive the OTP outcome.
        strongAuthManager?.getOTP(GetOTPCodeListener(callback))
    }

    /**
     * Get OTP code with PIN.
     */
    override fun getOTPCodeWithPin(pinCode: String?, callback: GetOTPCallback?) {
        verbose("getOTPCodeWithPin", "pinCode: ${pinCode.hide()}")

        if (callback == null) {
            warning("getOTPCodeWithPin", "callback is null")
            return
        }
        if (pinCode.isNullOrBlank()) {
            warning("getOTPCodeWithPin", "pin is null")
            callback.onFailure(AMError.MissingParams("PIN"))
            return
        }
        checkRequired(Required.STRONG_AUTH)?.let {
            warning("getOTPCodeWithPin", "$it")
            callback.onFailure(it)
            return
        }

        // The OTP result arrives in an anonymous ISAGetOTP whose two methods each forward to the
        // caller's callback.
        strongAuthManager?.getOTPWithPIN(pinCode, object : ISAGetOTP {
            override fun onSuccess(otp: String) {
                // The OTP is masked in the debug log before being passed on unmasked to the
                // caller.
                debug("getOTPCodeWithPin::onGetOTPSuccess", "otp: ${otp.hide()}")
                callback.onSuccess(otp)
            }

            override fun onFailure(error: SAError) {
                warning("getOTPCodeWithPin::onGetOTPFailure", error.javaClass.simpleName)
                // On failure the online OTP instance is reinitialized before the error reaches the
                // caller.
                strongAuthManager?.reInitializeOtpOnlineInstance()
                callback.onFailure(error.toAMError())
            }
        })
    }

    /**
     * Update pin code.
     */
    override fun strongauthChangePinCode(oldPinCode: String?, newPinCode: String?, callback: ChangePinCodeCallback?) {
        // Both PINs use hideAll in the log, while other masked values use hide.
        verbose("strongauthChangePinCode", "oldPinCode: ${oldPinCode.hideAll()}, newPinCode: ${newPinCode.hideAll()}")

        if (callback == null) {
            warning("strongauthChangePinCode", "callback is null")
            return
        }
        // A missing old PIN and a missing new PIN produce the same MissingParams("PIN"), so the
        // caller cannot tell which one was absent.
        if (oldPinCode.isNullOrBlank()) {
            warning("getOTPCodeWithPin", "old Pin is null")
            callback.onFailure(AMError.MissingParams("PIN"))
            return
        }
        if (newPinCode.isNullOrBlank()) {
            warning("getOTPCodeWithPin", "new Pin is null")
            callback.onFailure(AMError.MissingParams("PIN"))
            return
        }
        checkRequired(Required.STRONG_AUTH)?.let {
            warning("getOTPCodeWithPin", "$it")
            callback.onFailure(it)
            return
        }

        // Both PINs are smart-cast to non-null after the blank checks above.
        strongAuthManager?.updatePIN(oldPinCode, newPinCode) {
            debug("strongauthChangePinCode::result", "$it")
            if (it is SAResult.Success) {
                callback.onSuccess()
            } else if (it is SAResult.Failed) {
                // On failure the reset-password instance is reinitialized before the error is
                // reported.
                strongAuthManager?.reInitializeResetPwdInstance()
                callback.onFailure(it.error.toAMError())
            }
        }
    }

    /**
     * Reset pin code
     */
    override fun strongauthResetPin(newPinCode: String?, resetCode: String?, callback: ResetPinCallback?) {
        verbose("strongauthResetPin")

        if (callback == null) {
            warning("strongauthResetPin", "callback is null")
            return
        }
        // The new PIN is checked before the reset code, so when both are missing only the PIN
        // error is reported.
        if (newPinCode.isNullOrBlank()) {
            warning("strongauthResetPin", "new Pin is null")
            callback.onFailure(AMError.MissingParams("PIN"))
            return
        }
        if (resetCode.isNullOrBlank()) {
            warning("strongauthResetPin", "resetCode is null")
            callback.onFailure(AMError.MissingParams("reset code"))
            return
        }
        checkRequired(Required.STRONG_AUTH)?.let {
            warning("strongauthResetPin", "$it")
            callback.onFailure(it)
            return
        }

        // Unlike updatePIN and finalizeActivation, a failed reset triggers no reinitialization
        // here; the error is only converted and forwarded.
        strongAuthManager?.resetPIN(newPinCode, resetCode) {
            debug("strongauthResetPin::result", "$it")
            when (it) {
                is SAResult.Success -> callback.onSuccess()
                is SAResult.Failed -> callback.onFailure(it.error.toAMError())
            }
        }
    }

    /**
     * Check in [StrongAuthManager] if PIN code is already defined.
     */
    override fun strongAuthIsPinAlreadyDefined(): Boolean = strongAuthManager?.isPinAlreadyDefined() ?: false
    // endregion

    // region Utils
    /**
     * Check that required libraries are instanciated and configured.
     */
    private fun checkRequired(vararg requireds: Required): AMError? {
        // Checks run in argument order and the first failure is returned; with no arguments the
        // result is null, meaning nothing is missing.
        for (required in requireds) {
            val err = when (required) {
                // Basic auth counts as configured only if the manager exists and both client
                // credentials were non-empty at configuration time.
                Required.BASIC_AUTH_CVS -> if (basicAuthCVS == null || !isBasicAuthCVSConfigured) AMError.NotConfigured("BasicAuthCVS") else null
                // Strong auth needs only a non-null manager, which exists after
                // configureStrongAuthWith succeeds.
                Required.STRONG_AUTH -> if (strongAuthManager == null) AMError.NotConfigured("StrongAuth") else null
            }
            if (err != null) {
                return err
            }
        }
        // Null tells the caller every listed requirement passed, so it may go on to use the
        // managers.
        return null
    }
    // endregion
}
