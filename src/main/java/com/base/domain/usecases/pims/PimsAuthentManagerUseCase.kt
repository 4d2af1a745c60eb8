/*
 * Builds option maps for PIMSInterface and turns its map-based responses into typed callback
 * results for login, enrollment, PIN, SMS, token, OTP, account and version operations.
 * configureAuthentManager initializes the SDK with a brand profile, credentials read from
 * ParametersRepository, monitoring settings and an environment name. Each other method sends a
 * string-keyed map to get or set under a dotted key path. Response lambdas turn the raw map into
 * an entity class through a Gson round trip and check its status with isPimsSuccess. They then
 * report a value, or an error as AMError through handleFailureError for AuthentManagerCallback
 * methods and as Failure for CallBackListener ones.
 */
package com.base.domain.usecases.pims

import android.util.Log

import com.base.domain.entities.AMError
import com.base.domain.entities.AccountLockedResponse
import com.base.domain.entities.AuthentManagerCallback
import com.base.domain.entities.DeviceActivatedResponse
import com.base.domain.entities.IDTokenResponse
import com.base.domain.entities.OTPCodeWithPinResponse
import com.base.domain.entities.PIMSError
import com.base.domain.entities.PimsGeneralResponse
import com.base.domain.entities.PimsSdkVersionResponse
import com.base.domain.entities.StrongAuthActivationResponse
import com.base.domain.entities.TrustedPhoneNumberResponse
import com.base.domain.entities.UsernameResponse
import com.base.domain.entities.getAMErrorType
import com.base.domain.repository.ParametersRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson
import com.obreno.mmx.authent.enums.AMEnrolledStatus
import com.obreno.mmx.authent.enums.AMLockedStatus
import com.obreno.pims.pims.PIMSInterface

/**
 * Keeps no mutable state of its own; each call builds a fresh options map and answers only through
 * the callback it was given, from inside the lambda that pimsRepository invokes with the response.
 */
class PimsAuthentManagerUseCase(
    private val brandUseCase: GetCurrentBrandUseCase,
    private val parametersRepository: ParametersRepository,
    private val pimsRepository: PIMSInterface
) {


   /**
    * Assembles the nested init map of profile, credential, monitoring, environment and mode, then
    * passes the SDK's response to parseAuthentSuccess after logging whether its status counts as a
    * success.
    */
   fun configureAuthentManager(callback: AuthentManagerCallback<Unit>) {
        // A Citroen brand always gets the fixed label "CITROEN". Any other brand name is
        // upper-cased, and a null name throws from the !! before any SDK call is made.
        val brand =
            if (brandUseCase.isCitroen()) "CITROEN" else brandUseCase.getCurrentBrandName()!!.toUpperCase()
        // Called before the credential map below reads the repository properties, so those reads
        // come after the load.
        parametersRepository.loadParameters()
        val profile: HashMap<String, String> = hashMapOf("brand" to brand)
        // Only renvozoAccessId goes through orEmpty, so a null access id is sent as an empty
        // string rather than a null entry.
        val credentialMap: HashMap<String, String> =
            hashMapOf(
                "clientId" to parametersRepository.pSAApiClientID,
                "clientSecret" to parametersRepository.pSAApiClientSecret,
                "baseURL" to parametersRepository.pSAApiBaseURL,
                "macID" to parametersRepository.renvozoAccessId.orEmpty(),
                "renvoZoURL" to parametersRepository.renvozoUrl
            )
        // newLogTimeDuration is an Int, so this map and the init options are typed HashMap<String,
        // Any> instead of String values.
        val monitoringConfiguration: HashMap<String, Any> =
            hashMapOf(
                "logLevel" to "high",
                "newLogFile" to "appLaunch",
                "newLogTimeDuration" to 1440
            )
        // Build variant name; prod, preprod and release variants use the production SDK environment
        val buildVariant = "releaseAP"
        // startsWith checks prefixes. "releaseAP" matches "release" and selects "Production", and
        // so would any name starting with prod or preprod. Every other variant name selects
        // "PreProduction".
        val binaries =
            if (buildVariant.startsWith("prod") || buildVariant.startsWith("preprod") || buildVariant.startsWith("release")) "Production" else "PreProduction"
        val pimsInitOptions: HashMap<String, Any> =
            hashMapOf(
                "environment" to binaries,
                "mode" to "B2C",
                "monitoring" to monitoringConfiguration,
                "credential" to credentialMap,
                "profile" to profile
            )

       // The status is read with a safe cast. A missing or non-string status becomes an empty
       // string before the isPimsSuccess check, so the log line never throws.
       pimsRepository.initialize(pimsInitOptions) {
            Log.i(
                "PimsUseCase:configureAuthentManager",
                (it["status"] as? String).orEmpty().isPimsSuccess().toString()
            )
            parseAuthentSuccess(it,callback)

        }
    }

   /**
    * Login and password go under action "login" to the user key. The outcome comes only from the
    * top-level status in parseAuthentSuccess, and success carries Unit with no session data.
    */
   fun authenticateUser(
        login: String,
        password: String,
        callback: AuthentManagerCallback<Unit>
    ) {
        val userConnectionOptions: HashMap<String, String> =
            hashMapOf(
                "action" to "login",
                "login" to login,
                "password" to password
            )
        pimsRepository.set(
            "pims.authentication.user",
            userConnectionOptions
        ) {
            parseAuthentSuccess(it,callback)
        }
    }

    /**
     * Enrollment uses action "enroll" plus the chosen PIN. strongAuthDeleteUserAccount sends
     * action "remove" to the same enrollment key, so the action value alone selects the operation.
     */
    fun strongAuthFinalizeActivation(pinCode: String, callback: AuthentManagerCallback<Unit>) {
        val deviceFinalisationOptions: HashMap<String, String> =
            hashMapOf(
                "action" to "enroll",
                "pinCode" to pinCode
            )
        pimsRepository.set(
            "pims.authentication.enrollment",
            deviceFinalisationOptions
        ) {
            parseAuthentSuccess(it,callback)
        }
    }

    fun strongAuthDeleteUserAccount(callback: AuthentManagerCallback<Unit>) {
        val deviceDeletionOptions: HashMap<String, String> =
            hashMapOf(
                "action" to "remove"
            )
        pimsRepository.set(
            "pims.authentication.enrollment",
            deviceDeletionOptions
        ) {
           parseAuthentSuccess(it,callback)
        }
    }

    /**
     * Issues two set calls back to back without waiting between them. The first, on the logout key
     * with an empty map, has its result only logged. The second, action "logout" on the user key,
     * is the only one whose response reaches the callback.
     */
    fun logout(callback: AuthentManagerCallback<Unit>) {
        pimsRepository.set(
            "pims.authentication.logout",
            mapOf<String, String>()
        ) {
            Log.i("PimsUseCase:logout", (it["status"] as? String).orEmpty().isPimsSuccess().toString())
        }
        val options: HashMap<String, String> =
            hashMapOf(
                "action" to "logout"
            )
        pimsRepository.set(
            "pims.authentication.user",
            options
        ) {
            parseAuthentSuccess(it,callback)
        }
    }

    fun strongauthChangePinCode(
        oldPinCode: String,
        newPinCode: String,
        callback: AuthentManagerCallback<Unit>
    ) {
        // PIN change uses the keys oldPIN and newPIN, while enroll and reset carry the PIN under
        // pinCode.
        val changePinOptions: HashMap<String, String> =
            hashMapOf(
                "action" to "update",
                "oldPIN" to oldPinCode,
                "newPIN" to newPinCode
            )
        pimsRepository.set("pims.authentication.pincode", changePinOptions) {
            parseAuthentSuccess(it,callback)
        }
    }

    /**
     * The three SMS request methods share the smscode key through get and differ only in type:
     * "enrollment", "resetPIN" or "phoneNumberCertification", and the last also carries the phone
     * number.
     */
    fun requestSMSCodeForPhoneEnrolment(callback: AuthentManagerCallback<Unit>) {
        val requestEnrolmentSMSOptions: HashMap<String, String> =
            hashMapOf("type" to "enrollment")
        pimsRepository.get(
            "pims.authentication.smscode",
            requestEnrolmentSMSOptions
        ) {
            parseAuthentSuccess(it,callback)
        }
    }

    fun requestSMSCodeForResetPin(callback: AuthentManagerCallback<Unit>) {
        val requestResetPinSMSOptions: HashMap<String, String> =
            hashMapOf("type" to "resetPIN")
        pimsRepository.get(
            "pims.authentication.smscode",
            requestResetPinSMSOptions
        ) {
            parseAuthentSuccess(it,callback)
        }
    }

    fun requestSmsCodeForNumberCertification(phoneNumber: String, callback: AuthentManagerCallback<Unit>) {
        val requestSMSOptions: HashMap<String, String> =
            hashMapOf(
                "type" to "phoneNumberCertification",
                "phoneNumber" to phoneNumber
            )
        pimsRepository.get("pims.authentication.smscode", requestSMSOptions) {
            parseAuthentSuccess(it,callback)
        }
    }

    fun validatePhoneNumber(
        smsCode: String,
        phoneNumber: String,
        callback: AuthentManagerCallback<Unit>
    ) {
        // A set on the smscode key submits a received SMS code. validatePhoneNumber uses action
        // "addPhoneNumber" and updateTrustedPhoneNumber uses "modifyPhoneNumber", with the same
        // payload otherwise.
        val certifyPhoneNumberOptions: HashMap<String, String> =
            hashMapOf(
                "action" to "addPhoneNumber",
                "phoneNumber" to phoneNumber,
                "smsCode" to smsCode
            )
        pimsRepository.set(
            "pims.authentication.smscode",
            certifyPhoneNumberOptions
        ) {
            parseAuthentSuccess(it,callback)
        }
    }

    fun updateTrustedPhoneNumber(
        smsCode: String,
        phoneNumber: String,
        callback: AuthentManagerCallback<Unit>
    ) {
        val updatePhoneNumberOptions: HashMap<String, String> =
            hashMapOf(
                "action" to "modifyPhoneNumber",
                "phoneNumber" to phoneNumber,
                "smsCode" to smsCode
            )
        pimsRepository.set(
            "pims.authentication.smscode",
            updatePhoneNumberOptions
        ) { response ->
            parseAuthentSuccess(response,callback)

        }
    }

    fun strongAuthActivation(
        activationCode: String,
        callback: AuthentManagerCallback<AMEnrolledStatus>
    ) {
        val enrolmentOptions: HashMap<String, String> =
            hashMapOf(
                "action" to "enrollment",
                "smsCode" to activationCode
            )
        pimsRepository.set(
            "pims.authentication.smscode",
            enrolmentOptions
        ) { response ->
            val json = Gson().toJson(response)
            // Serialising the SDK's map to JSON and parsing it back turns the untyped response
            // into the entity class, so nested status, result and error can be read as fields.
            val smsResponse = Gson().fromJson(json, StrongAuthActivationResponse::class.java)
            if (smsResponse.status.orEmpty().isPimsSuccess()) {
                smsResponse.result?.let {
                    // The result status is compared case-insensitively, so "NotEnrolled" still
                    // maps to NOT_ENROLLED, and "alreadyEnrolled" in any case maps to
                    // ALREADY_ENROLLED.
                    if (it.status.equals("notEnrolled", ignoreCase = true)) {
                        callback.onSuccess(AMEnrolledStatus.NOT_ENROLLED)
                    } else if (it.status.equals("alreadyEnrolled", ignoreCase = true)) {
                        callback.onSuccess(AMEnrolledStatus.ALREADY_ENROLLED)
                    }
                }
            } else {
                smsResponse.error?.let { handleFailureError(it,callback) }
            }

        }
    }

    /**
     * Requests type "IDToken" from the token key. The callback gets result.token only when both
     * result and token are non-null.
     */
    fun getIDToken(callback: AuthentManagerCallback<String>) {
        val IDEnrolmentInfosOptions: HashMap<String, String> =
            hashMapOf("type" to "IDToken")
        pimsRepository.get(
            "pims.authentication.token",
            IDEnrolmentInfosOptions
        ) { response ->
            val json = Gson().toJson(response)
            val smsResponse = Gson().fromJson(json, IDTokenResponse::class.java)
            if (smsResponse.status.orEmpty().isPimsSuccess()) {
                smsResponse.result?.let {
                    it.token?.let { idToken ->
                        callback.onSuccess(idToken)
                    }
                }
            } else {
                smsResponse.error?.let { handleFailureError(it,callback) }
            }

        }
    }

    /**
     * Passes null options. A null phone number in a present result is sent on as an empty string,
     * so a successful status with a result always reaches onSuccess.
     */
    fun getTrustedPhoneNumber(callback: AuthentManagerCallback<String>) {
        pimsRepository.get("pims.authentication.trustedphonenumber", null) { response ->
            val json = Gson().toJson(response)
            val trustedNumberResponse = Gson().fromJson(json, TrustedPhoneNumberResponse::class.java)
            if (trustedNumberResponse.status.orEmpty().isPimsSuccess()) {
                trustedNumberResponse.result?.let { callback.onSuccess(it.phoneNumber.orEmpty()) }
            } else {
                trustedNumberResponse.error?.let { handleFailureError(it,callback) }
            }

        }
    }

    /**
     * Queries the account key with service "strong". isDeviceActivated and getUsername use the
     * same key and tell their queries apart by the type entry.
     */
    fun isAccountLocked(callback: AuthentManagerCallback<AMLockedStatus>) {
        val accountOptions: HashMap<String, String> =
            hashMapOf(
                "service" to "strong",
                "type" to "isAccountBlocked"
            )
        pimsRepository.get("pims.authentication.account", accountOptions) { response ->
            val json = Gson().toJson(response)
            val lockedResponse = Gson().fromJson(json, AccountLockedResponse::class.java)
            if (lockedResponse.status.orEmpty().isPimsSuccess()) {
                lockedResponse.result?.let {
                    // The string checks use ignoreCase = false, so "PinBlocked" matches no branch.
                    // Each recognised string maps to the AMLockedStatus of the same meaning; for
                    // example "networkUnreachable" maps to NETWORK_UNREACHEABLE.
                    when {
                        it.isAccountBlocked == null -> {
                        }
                        it.isAccountBlocked.isNullOrEmpty() -> {
                        }
                        it.isAccountBlocked.equals("unknownError", ignoreCase = false) -> callback.onSuccess(
                            AMLockedStatus.UNKNOWN_ERROR
                        )
                        it.isAccountBlocked.equals("pinBlocked", ignoreCase = false) -> callback.onSuccess(
                            AMLockedStatus.PIN_BLOCKED
                        )
                        it.isAccountBlocked.equals("notBlocked", ignoreCase = false) -> callback.onSuccess(
                            AMLockedStatus.NOT_BLOCKED
                        )
                        it.isAccountBlocked.equals("networkUnreachable", ignoreCase = false) -> callback.onSuccess(
                            AMLockedStatus.NETWORK_UNREACHEABLE
                        )
                        it.isAccountBlocked.equals("noDevice", ignoreCase = false) -> callback.onSuccess(
                            AMLockedStatus.NO_DEVICE
                        )
                        it.isAccountBlocked.equals("accountBlocked", ignoreCase = false) -> callback.onSuccess(
                            AMLockedStatus.ACCOUNT_BLOCKED
                        )
                        it.isAccountBlocked.equals("versionInvalid", ignoreCase = false) -> callback.onSuccess(
                            AMLockedStatus.VERSION_INVALID
                        )
                    }
                }
            } else {
                lockedResponse.error?.let { handleFailureError(it,callback) }
            }

        }
    }

    fun isDeviceActivated(callback: AuthentManagerCallback<Boolean>) {
        val deviceActivatedOptions: HashMap<String, String> =
            hashMapOf(
                "service" to "strong",
                "type" to "isDeviceActivated"
            )
        pimsRepository.get("pims.authentication.account", deviceActivatedOptions) { response ->
            val json = Gson().toJson(response)
            val deviceActivatedResponse = Gson().fromJson(json, DeviceActivatedResponse::class.java)
            if (deviceActivatedResponse.status.orEmpty().isPimsSuccess()) {
                // The Boolean is passed on only when both result and its isDeviceActivated field
                // are non-null.
                deviceActivatedResponse.result?.isDeviceActivated?.let { callback.onSuccess(it) }
            } else {
                deviceActivatedResponse.error?.let { handleFailureError(it,callback) }
            }

        }
    }

    /**
     * Reset goes under the same pincode key as update, but with action "reset". It sends the new
     * PIN under pinCode and the reset code under smsCode instead of the old PIN.
     */
    fun strongauthResetPin(newPinCode: String, resetCode: String, callback: AuthentManagerCallback<Unit>) {
        val userConnectionOptions: HashMap<String, String> =
            hashMapOf(
                "action" to "reset",
                "pinCode" to newPinCode,
                "smsCode" to resetCode
            )
        pimsRepository.set("pims.authentication.pincode", userConnectionOptions) {
            parseAuthentSuccess(it,callback)
        }
    }

    /**
     * Unlike the other PIN operations, the OTP is fetched with get on the otp key. result.otp
     * reaches the callback only when non-null.
     */
    fun getOTPCodeWithPin(pinCode: String, callback: AuthentManagerCallback<String>) {
        val requestOtpCode: HashMap<String, String> =
            hashMapOf(
                "action" to "withPIN",
                "pinCode" to pinCode
            )
        pimsRepository.get("pims.authentication.otp", requestOtpCode) { response ->
            val json = Gson().toJson(response)
            val otpCodeResponse = Gson().fromJson(json, OTPCodeWithPinResponse::class.java)
            if(otpCodeResponse.status.orEmpty().isPimsSuccess()){
                otpCodeResponse.result?.let {
                    it.otp?.let { otpCode ->
                        callback.onSuccess(otpCode)
                    }
                }
            }else {
                otpCodeResponse.error?.let { handleFailureError(it,callback) }
            }

        }
    }

    /**
     * Shared by every Unit-returning method. A success status yields onSuccess(Unit); otherwise a
     * present error object is mapped by handleFailureError. When the status fails and error is
     * null, no callback method runs.
     */
    private fun parseAuthentSuccess(response:Map<String,Any?>,callback: AuthentManagerCallback<Unit>){
        val json = Gson().toJson(response)
        val responseObject = Gson().fromJson(json, PimsGeneralResponse::class.java)
        if (responseObject.status.orEmpty().isPimsSuccess()) {
            callback.onSuccess(Unit)
        } else {
            responseObject.error?.let { handleFailureError(it,callback) }
        }
    }
    /**
     * Code 2204 with at least one subcode becomes AMError.ServerError, built from the first
     * subcode only. For example, 2204 with subcodes (A, "x") and (B, "y") yields ServerError(A,
     * "x"). Any other code, or 2204 with an empty subcode list, goes to getAMErrorType with the
     * top-level code and label.
     */
    private fun <T> handleFailureError(error:PIMSError, callback: AuthentManagerCallback<T>){
        if (error.code==2204 && error.subcode.isNotEmpty()){
            callback.onFailure(AMError.ServerError(error.subcode[0].code,error.subcode[0].label))
        }else{
            callback.onFailure(getAMErrorType(error.code, error.label))

        }
    }

    /**
     * Reports through CallBackListener: success invokes the listener with the result object.
     * Errors become Failure(code, label) directly, without the 2204 subcode handling used by
     * handleFailureError.
     */
    fun getVersion(callback:CallBackListener<PimsSdkVersionResponse.PimsSdkVersionResult>){
        pimsRepository.get("pims.sdk.version", null) { response ->
            val json = Gson().toJson(response)
            val versionResponse = Gson().fromJson(json, PimsSdkVersionResponse::class.java)
            if (versionResponse.status.orEmpty().isPimsSuccess()) {
                versionResponse.result?.let{
                    callback(it)
                }
            } else {
                versionResponse.error?.let { callback.onError(Failure(it.code, it.label)) }
            }
        }

    }
    /**
     * On success the whole UsernameResponse goes to the listener, not just its result. Service and
     * type come from the caller and share the account key with the other account queries.
     */
    fun getUsername(service: String,type:String, callback: CallBackListener<UsernameResponse>) {
        val params = hashMapOf("service" to service,"type" to type)
        pimsRepository.get("pims.authentication.account", params) { response ->
            val json = Gson().toJson(response)
            val usernameResponse = Gson().fromJson(json, UsernameResponse::class.java)
            if (usernameResponse.status.orEmpty().isPimsSuccess()) {
                callback(usernameResponse)
            } else {
                usernameResponse.error?.let { callback.onError(Failure(it.code, it.label)) }
            }

        }
    }
}

/**
 * These top-level constants hold the same strings that appear as literals in the option maps and
 * status checks above, for example "appLaunch" for newLogFile.
 */
const val APP_LAUNCH = "appLaunch"

const val ACCOUNT_BLOCKED = "accountBlocked"
const val ACTION = "action"
const val ADD_PHONE_NUMBER = "addPhoneNumber"
const val ALREADY_ENROLLED = "alreadyEnrolled"
/**
 * The private constants are visible only within this file and hold the dotted key paths passed as
 * the first argument to get and set.
 */
private const val API_PIMS_AUTHENTICATION_ACCOUNT = "pims.authentication.account"
private const val API_PIMS_AUTHENTICATION_ENROLLMENT = "pims.authentication.enrollment"
private const val API_PIMS_AUTHENTICATION_LOGOUT = "pims.authentication.logout"
private const val API_PIMS_AUTHENTICATION_OTP = "pims.authentication.otp"
private const val API_PIMS_AUTHENTICATION_PINCODE = "pims.authentication.pincode"
private const val API_PIMS_AUTHENTICATION_SMSCODE = "pims.authentication.smscode"
private const val API_PIMS_AUTHENTICATION_TOKEN = "pims.authentication.token"
private const val API_PIMS_AUTHENTICATION_TRUSTEDPHONENUMBER = "pims.authentication.trustedphonenumber"
private const val API_PIMS_AUTHENTICATION_USER = "pims.authentication.user"
private const val API_PIMS_SDK_VERSION = "pims.sdk.version"
const val B2C = "B2C"
const val BRAND_CITREON_ENGLISH = "CITROEN"
const val CLIENT_ID = "clientId"
const val CLIENT_SECRET = "clientSecret"
const val ENROLL = "enroll"
const val ENROLLMENT = "enrollment"
const val ID_TOKEN = "IDToken"
const val IN_WEBOURL = "renvoZoURL"
const val IS_ACCOUNT_BLOCKED = "isAccountBlocked"
const val IS_DEVICE_ACTIVATED = "isDeviceActivated"
const val LOG_LEVEL = "logLevel"
const val LOGIN = "login"
const val LOGOUT = "logout"
const val MACID = "macID"
const val MODIFY_PHONE_NUMBER = "modifyPhoneNumber"
const val NETWORK_UNREACHABLE = "networkUnreachable"
const val NEW_LOG_FILE = "newLogFile"
const val NEW_LOG_TIME_DURATION = "newLogTimeDuration"
const val NEW_PIN = "newPIN"
const val NOT_BLOCKED = "notBlocked"
const val NOT_ENROLLED = "notEnrolled"
const val NO_DEVICE = "noDevice"
const val OLD_PIN = "oldPIN"
const val PASSWORD = "password"
const val PHONE_NUMBER = "phoneNumber"
const val PHONE_NUMBER_CERTIFICATION = "phoneNumberCertification"
const val PIN_BLOCKED = "pinBlocked"
const val PIN_CODE = "pinCode"
const val PREPRODUCTION = "PreProduction"
const val PRODUCTION = "Production"
const val REMOVE = "remove"
const val RESET = "reset"
const val RESET_PIN = "resetPIN"
const val LOG_LEVEL_HIGH = "high"
const val SMS_CODE = "smsCode"
const val STRONG = "strong"

const val UNKNOWN_ERROR = "unknownError"
const val UPDATE = "update"
const val VERSION_INVALID = "versionInvalid"
const val WITH_PIN = "withPIN"
