/*
 * Holds the string keys shared across the core for command names, environment summary entries,
 * command parameters and result maps, plus two service base addresses. Every entry is a
 * compile-time constant, so each use inlines the literal value, and changing a value changes the
 * key at every use without any compile error. Entries are grouped by feature only through the
 * plain section comments.
 */
package com.obreno.pims.core.tools

/**
 *  Keys and constants for command name, environment summary, command parameters and command voice values
 */
internal object PimsCoreConstants {
    //Global
    const val ACTION: String = "action"
    /**
     * LABEL and CODE are the two entries PIMSError.asMap writes, holding the error's localized
     * message and its code.
     */
    const val LABEL: String = "label"
    const val INTENT: String = "intent"
    const val CODE: String = "code"
    /**
     * SUB_CODE holds a nested map with its own CODE and LABEL entries, added only when the error
     * has a sub error.
     */
    const val SUB_CODE: String = "subCode"
    const val ERROR: String = "error"
    const val NAME: String = "name"
    const val LOGIN: String = "login"
    const val USERNAME: String = "username"
    const val PASSWORD: String = "password"
    const val CREDENTIAL: String = "credential"
    const val API: String = "api"
    /**
     * Base addresses for the pre-production and production APIs; both end without a trailing
     * slash.
     */
    const val PRE_PROD_URL: String = "https://api-preprod.vendor.example"
    const val PROD_URL: String = "https://api.vendor.example"
    const val VIN: String = "vin"
    const val VINS: String = "vins"
    const val Remote: String = "remote"
    const val ORDER: String = "order"
    const val TOKEN: String = "token"
    const val CLIENT_ID: String = "clientId"
    const val CLIENT_SECRET: String = "clientSecret"
    const val START: String = "start"
    const val STOP: String = "stop"
    const val OCCURRENCE: String = "occurrence"
    /**
     * Names the environment summary; in Command.brand the summary's PROFILE entry is read as a
     * nested map.
     */
    const val ENVIRONMENT_SUMMARY: String = "environmentSummary"
    const val ENVIRONMENT: String = "environment"
    const val PARAMETERS: String = "parameters"
    const val TYPE: String = "type"
    const val PIN_CODE: String = "pinCode"
    const val STEPS_ID: String = "stepsID"
    const val PHONE_NUMBER: String = "phoneNumber"
    const val VEHICLE: String = "vehicle"
    const val LOG_LEVEL: String = "logLevel"
    const val CHECK_START_CHARGE: String = "checkStartCharge"
    const val ADDRESS: String = "address"
    const val EVENT: String = "event"
    const val KEY: String = "key"
    const val OTP: String = "otp"
    const val SCAN: String = "scan"
    //CarKey
    const val CarKey: String = "carKey"
    const val CORRELATION_ID: String = "correlationId"
    const val RESULT: String = "result"
    const val STATUS: String = "status"
    const val HAS_CAR_KEY: String = "hasCarKey"
    //Super access
    const val MODE: String = "mode"
    const val HOUR: String = "hour"
    const val MINUTE: String = "minute"
    const val FIRST_TIME: String = "firstTime"
    const val DESTINATIONS: String = "destinations"
    const val PROGRAMS: String = "programs"
    const val RECURRENCE: String = "recurrence"
    const val START_NOW: String = "startNow"
    const val SLOT: String = "slot"
    const val CHANGE_STATUS: String = "changeStatus"

    //WakeUp
    const val MONITORING: String = "monitoring"
    const val RECEPTION: String = "reception"

    //Notification
    const val NOTIFICATION: String = "notification"
    const val CAR_ASSOCIATION_ID: String = "carAssociationID"
    /**
     * Several notification keys start with a capital letter; map and JSON key lookups are case
     * sensitive, so these values must stay exactly as written.
     */
    const val PUSH_ID_TOKEN: String = "PushIDToken"
    const val OS: String = "OS"
    const val OS_VERSION: String = "OSVersion"
    const val MAX_REACTIVATION_DATE: String = "reactivationDate"
    const val PHONE_BRAND: String = "PhoneBrand"
    const val PHONE_MODEL: String = "PhoneModel"
    const val VERSION_FACADE: String = "versionFacade"
    const val VERSION_CORE: String = "versionCore"
    const val SDK_VERSION: String = "sdkVersion"
    const val DEFERRED_TIME: String = "deferredTime"

    //PinCode
    const val SMS_CODE: String = "smsCode"
    const val SECURITY_EXPIRATION: String = "securityExpiration"
    const val SECURITY_CODE: String = "securityCode"
    const val OLD_PIN: String = "oldPIN"
    const val NEW_PIN: String = "newPIN"
    /**
     * BRAND is looked up inside the PROFILE map by Command.brand, and its value must be a string
     * to yield a brand.
     */
    const val BRAND: String = "brand"

    //DOORANDPROPERTY
    const val CVS_STATUS: String = "carKeyCVSStatus"
    const val DOOR_STATE: String = "doorState"
    const val LATITUDE: String = "latitude"
    const val LONGITUDE: String = "longitude"
    const val LOCATION: String = "location"
    const val RESET_STEPS: String = "resetSteps"
    const val IN_WEBO_URL: String = "renvoZoURL"
    const val IS_CAR_KEYS_VERIFIED: String = "isCarKeyVerified"

    //FCM
    const val STEPS_STATUS: String = "stepsStatus"
    const val MAC_ID: String = "macID"
    const val IS_CONNECTED: String = "isConnected"
    const val LOOSE_CONNECTION: String = "looseConnection"
    const val PRIVACY: String = "privacy"
    const val IS_ENABLED: String = "isEnabled"
    const val IS_DEVICE_ACTIVATED: String = "isDeviceActivated"

    //Signature
    const val REFRESH: String = "refresh"

    //Vehicle status
    const val TRANSACTION_ID: String = "transactionId"

    //COMMANDS HISTORY
    const val SERVICES: String = "services"
    const val SERVICE: String = "service"

    //Convertible roof
    const val MODIFY = "modify"
    /**
     * The entries from here on have no explicit type; each is inferred as String from its literal.
     */
    const val ACTIVITY = "activity"
    const val RETURN_TYPE = "returnType"
    /**
     * PROFILE is the environment summary entry that Command.brand casts to a map before reading
     * BRAND.
     */
    const val PROFILE = "profile"
    const val NEW_LOG_FILE = "newLogFile"
    const val NEW_LOG_TIME_DURATION = "newLogTimeDuration"
    const val RESET = "reset"
    const val PRESERVE = "preserve"

    /**
     * Its value equals the constant's own name, unlike most entries here, which use lower camel
     * case.
     */
    const val O2C = "O2C"
}
