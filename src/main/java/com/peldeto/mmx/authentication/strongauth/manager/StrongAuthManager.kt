/*
 * Builds the whole strong-auth stack once, in the constructor, and then forwards every
 * IStrongAuthManager call unchanged to the StrongAuthManagerImpl kept in instance. The init block
 * chains the RenvoZo pieces (client, DataLoader, RenvoZoIO, ProcessCreator, RenvoZoManager) so
 * that each one receives the one built before it. It also builds a single Retrofit client that is
 * shared by the account, SMS-code and trusted-phone HTTP managers. Results come back through the
 * callbacks or result lambdas that the implementation invokes, since this class adds no logic of
 * its own.
 */
package com.peldeto.mmx.authentication.strongauth.manager

import android.content.Context

import com.peldeto.mmx.authentication.strongauth.api.http.AccountHttpManager
import com.peldeto.mmx.authentication.strongauth.api.http.SmsCodeHttpManager
import com.peldeto.mmx.authentication.strongauth.api.http.TrustedPhoneHttpManager
import com.peldeto.mmx.authentication.strongauth.callbacks.ISAActivationCodeCallback
import com.peldeto.mmx.authentication.strongauth.callbacks.ISADeviceStatusCallback
import com.peldeto.mmx.authentication.strongauth.callbacks.ISAGetOTP
import com.peldeto.mmx.authentication.strongauth.enums.SABrand
import com.peldeto.mmx.authentication.strongauth.enums.SALockedStatus
import com.peldeto.mmx.authentication.strongauth.renvoZo.IWBuilder
import com.peldeto.mmx.authentication.strongauth.renvoZo.RenvoZoIO
import com.peldeto.mmx.authentication.strongauth.renvoZo.RenvoZoManager
import com.peldeto.mmx.authentication.strongauth.renvoZo.processor.ProcessCreator
import com.peldeto.mmx.authentication.strongauth.model.SAResult
import com.peldeto.mmx.authentication.strongauth.network.RetrofitBuilder
import com.peldeto.mmx.authentication.strongauth.utils.DataLoader
import com.peldeto.mmx.authentication.strongauth.utils.extensions.toIntrospect

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Construction does I/O-free wiring only, but any invalid baseUrl makes the constructor throw
 * before instance is assigned.
 */
class StrongAuthManager constructor(
        context: Context,
        baseUrl: String,
        clientId: String,
        login: String,
        brand: SABrand,
        iwServerUrl: String,
        iwMacId: String
) : IStrongAuthManager {

    /**
     * Every override below reads this field at call time, so assigning another IStrongAuthManager
     * here redirects all later calls to it.
     */
    var instance: IStrongAuthManager

    init {
        // The RenvoZo client is built from iwServerUrl and iwMacId; DataLoader, RenvoZoIO and
        // ProcessCreator below all depend on it, so it is created first.
        val iw = IWBuilder.createIW(context = context, macID = iwMacId, serviceUrl = iwServerUrl)

        // DataLoader is keyed by brand and login and is passed both to RenvoZoIO and to
        // RenvoZoManager, so both read the same stored data.
        val loader = DataLoader(context, brand, login)
        // io wraps both the loader and the RenvoZo client, and creator is built only from io, so
        // process creation reaches stored data and the client through this one object.
        val io = RenvoZoIO(loader, iw)
        val creator = ProcessCreator(io)
        // The same scope is shared by the RenvoZo manager and the implementation
        val scope = CoroutineScope(Dispatchers.Main)
        // All four RenvoZo dependencies are passed here, so the manager and io hold the same
        // loader and creator instances rather than separate copies.
        val renvoZoManager = RenvoZoManager(scope, loader, io, creator)
        // toHttpUrl from OkHttp throws IllegalArgumentException when baseUrl is not a well-formed
        // http or https URL, so a bad base URL fails here.
        val retrofit = RetrofitBuilder.create(context, baseUrl.toHttpUrl())
        // The profile derived from brand is passed, together with clientId and the shared
        // retrofit, to each of the three HTTP managers built below.
        val intrProfile = brand.toIntrospect()

        // The implementation receives the same scope as renvoZoManager, so both run coroutines on
        // the main dispatcher within one shared scope.
        instance = StrongAuthManagerImpl(
                coroutineScope = scope,
                renvoZoManager = renvoZoManager,
                accountApi = AccountHttpManager(clientId, intrProfile, retrofit),
                smsApi = SmsCodeHttpManager(clientId, intrProfile, retrofit),
                enrollmentApi = TrustedPhoneHttpManager(clientId, intrProfile, retrofit)
        )
    }

    /**
     * Each override is a single-expression delegation, so its return type and any exception come
     * straight from the implementation.
     */
    override fun updatePIN(currentPIN: String, newPIN: String, result: (SAResult<Unit>) -> Unit) = instance.updatePIN(currentPIN, newPIN, result)

    override fun requestSMSCodeForResetPin(token: String, result: (SAResult<Unit>) -> Unit) = instance.requestSMSCodeForResetPin(token, result)

    override fun requestSmsCodeForNumberCertification(token: String, phoneNumber: String, result: (SAResult<Unit>) -> Unit) = instance.requestSmsCodeForNumberCertification(token, phoneNumber, result)

    override fun validatePhoneNumber(token: String, smsCode: String, phoneNumber: String, result: (SAResult<Unit>) -> Unit) = instance.validatePhoneNumber(token, smsCode, phoneNumber, result)

    override fun updatePhoneNumber(token: String, smsCode: String, phoneNumber: String, result: (SAResult<Unit>) -> Unit) = instance.updatePhoneNumber(token, smsCode, phoneNumber, result)

    override fun getTrustedPhoneNumber(token: String, result: (SAResult<String>) -> Unit) = instance.getTrustedPhoneNumber(token, result)

    override fun requestSMSCodeForPhoneEnrolment(token: String, result: (SAResult<Unit>) -> Unit) = instance.requestSMSCodeForPhoneEnrolment(token, result)

    /**
     * This synchronous form returns the implementation's Boolean directly, while the overload
     * below reports through ISADeviceStatusCallback instead.
     */
    override fun isDeviceActivated() = instance.isDeviceActivated()

    override fun isDeviceActivated(callback: ISADeviceStatusCallback) = instance.isDeviceActivated(callback)

    override fun getAccountStatus(result: (SAResult<SALockedStatus>) -> Unit) = instance.getAccountStatus(result)

    override fun deleteUserAccount(token: String, result: (SAResult<Unit>) -> Unit) = instance.deleteUserAccount(token, result)

    /**
     * Unlike the callback overload below, this form hands the OTP back as its return value.
     */
    override fun getOTP(): String = instance.getOTP()

    //region OTP Online
    override fun getOTP(callback: ISAGetOTP) = instance.getOTP(callback)

    /**
     * The PIN and the callback are passed through untouched.
     */
    override fun getOTPWithPIN(pinCode: String, callback: ISAGetOTP) = instance.getOTPWithPIN(pinCode, callback)
    //endregion

    //region Activation
    override fun setCode(code: String) = instance.setCode(code)

    /**
     * Returns the implementation's Boolean as is, with no caching in this class.
     */
    override fun isPinAlreadyDefined() = instance.isPinAlreadyDefined()

    override fun resetPIN(pin: String, smsCode: String, result: (SAResult<Unit>) -> Unit) = instance.resetPIN(pin, smsCode, result)

    /**
     * The activation code and callback go straight to the implementation, which drives the
     * activation steps.
     */
    override fun initializeActivation(activationCode: String, callback: ISAActivationCodeCallback) = instance.initializeActivation(activationCode, callback)

    /**
     * Forwards the final activation step, whose outcome arrives in result.
     */
    override fun finalizeActivation(code: String, result: (SAResult<Unit>) -> Unit) = instance.finalizeActivation(code, result)
    //endregion

    //region Reinitialize instances
    override fun reInitializeOtpOnlineInstance() = instance.reInitializeOtpOnlineInstance()

    /**
     * Like the other reinitialize methods, this only forwards the call; what it resets is decided
     * by the implementation.
     */
    override fun reInitializeActivationInstance() = instance.reInitializeActivationInstance()

    override fun reInitializeResetPwdInstance() = instance.reInitializeResetPwdInstance()
    //endregion
}
