/*
 * Holds the string keys and integer codes shared by the CEA SmartApps classes. The SmartApps keys
 * become Command keys in SmartAppsCommand and the Signal name in SmartAppsSignal. The device,
 * logging, JSON and error values sit beside them as plain compile-time constants with no
 * behaviour.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea

object Constants {

    const val END_PO_URI_VALUE = "EndpoURI"
    /**
     * SMARTAPPS_* strings are passed unchanged as Command or Signal names, so their spelling and
     * case must stay exact; GET_VIN sits under CEA.Configuration rather than CEA.SmartApps, and
     * ACTIVATE ends in lowercase.
     */
    const val SMARTAPPS_STORED_TRIP = "CEA.SmartApps.StoredTrip"
    const val SMARTAPPS_CLEAR_TRIP = "CEA.SmartApps.ClearTrip"
    const val SMARTAPPS_GET_VIN = "CEA.Configuration.VIN"
    const val SMARTAPPS_CURRENT_TRIP = "CEA.SmartApps.CurrentTrip"
    /**
     * TRIP_COUNT serves both GetTripCount and SetTripCount; only the command type tells the two
     * apart.
     */
    const val SMARTAPPS_TRIP_COUNT = "CEA.SmartApps.TripCount"
    const val SMARTAPPS_SUPPORTED_VERSION = "CEA.Protocol.SupportedVersions"
    const val SMARTAPPS_ACK_TRIP = "CEA.SmartApps.AckTrip"
    const val SMARTAPPS_ACTIVATE = "CEA.SmartApps.activate"

    /**
     * Each DEVICE_* value equals its constant name, except DEVICE_RSSI, whose value is just RSSI.
     */
    const val DEVICE_RSSI = "RSSI"
    const val DEVICE_UIN = "DEVICE_UIN"
    const val DEVICE_TRUNK_LOCKED = "DEVICE_TRUNK_LOCKED"
    const val DEVICE_IS_DOOR_LOCKED = "DEVICE_IS_DOOR_LOCKED"
    const val DEVICE_BACK_LEFT_DOOR_OPENED = "DEVICE_BACK_LEFT_DOOR_OPENED"
    const val DEVICE_BACK_RIGHT_DOOR_OPENED = "DEVICE_BACK_RIGHT_DOOR_OPENED"
    const val DEVICE_PASSENGER_DOOR_OPENED = "DEVICE_PASSENGER_DOOR_OPENED"
    const val DEVICE_DRIVER_DOOR_OPENED = "DEVICE_DRIVER_DOOR_OPENED"
    const val DEVICE_IS_APC_ON = "DEVICE_IS_APC_ON"
    const val DEVICE_SELECTIVITY_CONDUCTOR_ON = "DEVICE_SELECTIVITY_CONDUCTOR_ON"

    const val LOG_COMPONENT_NAME = "CAR_PROTOCOL_SMARTAPPS_CEA"

    const val JSON_KEY_ERROR = "Error"
    const val JSON_KEY_APPLICATIVE_ERROR_CODE = "ApplicativeErrorCode"

    /**
     * All codes here are distinct, so a when branch can tell them apart. Success (200) shares this
     * space, so a result counts as a failure only when its code is not 200; belonging to this
     * object does not make a code an error. The numbers are not sorted: 505 sits among the 51x
     * group and 520 closes the 52x group.
     */
    object Error {
        const val BAD_REQUEST_ERROR_CODE = 400
        const val INTEGRITY_ERROR_CODE = 402
        const val FORBIDDEN_ERROR_CODE = 403
        const val NOT_FOUND_ERROR_CODE = 404
        const val EXPIRED_ERROR_CODE = 406
        const val EXPECTATION_FAILED_ERROR_CODE = 417
        const val UNPROCESSABLE_ENTITY_ERROR_CODE = 422
        const val TIME_OUT_ERROR_CODE = 408
        const val INVALID_TOKEN_ERROR_CODE = 407
        const val UNAUTH_ERROR_CODE = 401
        const val CONFLICT_ERROR_CODE = 409
        const val DISMISSED_USER_ERROR_CODE = 410
        const val NOT_IMPLEMENTED_ERROR_CODE = 501
        const val TEMPORARY_REDIRECT_ERROR_CODE = 307
        const val SERVICE_UNAVAILABLE_ERROR_CODE = 503
        const val TOO_MANY_UI_REQUESTS_ERROR_CODE = 430
        const val TOO_MANY_REQUESTS_ERROR_CODE = 429
        const val OUT_OF_CHANNEL_ERROR_CODE = 504

        const val TWO_CERTIFICATES_EXPIRED_ERROR_CODE = 510
        const val PROBLEMS_ACCESING_LOG_ERROR_CODE = 511
        const val OWN_CERTIFICATES_EXPIRED_ERROR_CODE = 512
        const val IC_CERTIFICATES_EXPIRED_ERROR_CODE = 513
        const val IC_CRL_EXPIRED_ERROR_CODE = 514
        const val ROOT_CRL_EXPIRED_ERROR_CODE = 515
        const val CONNECTION_LOST_ERROR_CODE = 505

        const val OWN_CERTIFICATES_MISSING_ERROR_CODE = 521
        const val IC_CERTIFICATES_MISSING_ERROR_CODE = 522
        const val IC_CRL_CERTIFICATES_MISSING_ERROR_CODE = 523
        const val ROOT_CRLCERTIFICATES_MISSING_ERROR_CODE = 524
        const val EC_CERTIFICATES_MISSING_ERROR_CODE = 525
        const val CRL_TWO_CERTIFICATES_MISSING_ERROR_CODE = 520

        const val SUCCESS_ERROR_CODE = 200
    }
}
