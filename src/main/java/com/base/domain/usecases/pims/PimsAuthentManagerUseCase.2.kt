package com.base.domain.usecases.pims

const val APP_LAUNCH = "appLaunch"

const val ACCOUNT_BLOCKED = "accountBlocked"
const val ACTION = "action"
const val ADD_PHONE_NUMBER = "addPhoneNumber"
const val ALREADY_ENROLLED = "alreadyEnrolled"
/**
 * These request keys are private and no function in this file reads them, so any code that needs
 * them must live in this file.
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
/**
 * The remaining public constants are shared key and value strings, so renaming a value changes
 * what is sent or matched wherever it is used.
 */
const val B2C = "B2C"
/**
 * The value is the plain uppercase word, whatever the spelling of the constant name.
 */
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

/**
 * An error code string; a value compared against it must match exactly, including case.
 */
const val UNKNOWN_ERROR = "unknownError"
const val UPDATE = "update"
const val VERSION_INVALID = "versionInvalid"
const val WITH_PIN = "withPIN"
