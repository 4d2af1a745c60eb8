/*
 * Gathers the compile-time constants shared across the connector: MQTT broker endpoints and
 * session settings, timeouts, default command values, error category labels, and matching error
 * messages and numeric error codes. As const val, each value is inlined where it is used, so
 * changing one means recompiling the code that reads it.
 */
package com.obreno.mmx.rczconnector.utils

object Constants {
    const val BATTERY_FULLY_CHARGED = 100
    const val CHARGE_INTERRUPTED_WAIT_TIMER = 60000
    const val CODE_RCZ_POLLING_TIMEOUT = 8
    const val CODE_RCZ_HMI_STATE = 9
    const val MSG_RCZ_POLLING_TIMEOUT = "Polling Timeout"
    const val MSG_RCZ_HMI_STATE = "hmi_state failure"
    /**
     * The port inside each URI matches the separate port constants below, so changing one without
     * the other leaves them out of step.
     */
    const val MQTT_RCZ_HOST_PREPROD: String = "ssl://broker-preprod.example:8885"
    const val MQTT_RCZ_HOST_PROD: String = "ssl://broker.example:8885"
    const val MQTTRCZPORT_PREPROD: Int = 8885
    const val MQTTRCZPORT_PROD: Int = 8885
    const val MQTTRCZSSL: Boolean = true
    /**
     * In MQTT a clean session makes the broker discard earlier subscriptions and queued messages
     * for this client when it connects.
     */
    const val MQTTRCZCLEANSESSION: Boolean = true
    const val CLIENT_ID: String = ""
    const val MQTT_RCZ_USERNAME: String = "IMA_OAUTH_ACCESS_TOKEN"
    const val MSG_ERROR_NEED_STRONG_TOKEN: String = "Need OTP"
    const val LAST_CORRELATION_ID_KEY: String = "MMX_RCZ_CorrelationIdLast"
    const val ERROR_FROM_BROKER: Int = 500
    /**
     * QoS 0 is MQTT at-most-once delivery, so messages are neither acknowledged nor resent.
     */
    const val DEFAULT_MQTT_QOS_PREPROD: Int = 0
    const val DEFAULT_MQTT_QOS_PROD: Int = 0
    const val RCZ_COMPONENT: String = "RCZConnector"
    const val DEFAULT_HORN_COUNT: Int = 2
    const val DEFAULT_WARNING_DURATION: Int = 10
    /**
     * 60_000 ms is one minute for a remote command, while the connect timeout below is 30 seconds.
     */
    const val MQTT_TIMEOUT_REMOTE_MILLISECONDS: Int = 60_000
    const val MQTT_TIMEOUT_CONNECT_MILLISECONDS: Int = 30_000

    /**
     * This is the same value as ErrorCode.TIMEOUT_ERROR, so either constant matches a command
     * timeout.
     */
    const val MQTT_TIMEOUT_ERROR_CODE: Int = 2201
    const val MQTT_TIMEOUT_ERROR_MESSAGE: String = "Command timeout"

    //List Of Errors
    const val VEHICLE_ERRORS: String = "VEHICLE ERRORS"
    const val SERVER_ERROR: String = "SERVER ERROR"
    const val RIGHTS_ERRORS: String = "RIGHTS ERRORS"
    const val TECHNICAL_ERRORS: String = "TECHNICAL ERRORS"
    const val INVALID_RETURN: String = "INVALID RETURN"
    const val PARSING_ERROR: String = "PARSING ERROR"

    const val OK_STATUS: String = "OK STATUS"
    const val NOT_FOUND: String = "NOT FOUND"


    object ErrorMessage {
        const val AUTHENT_ERROR = "AuthentManager error"
        const val TIME_OUT = "Time out"
        /**
         * ERROR_POLLING_TIMEOUT and TIME_OUT_ERROR hold the same text, so the message string alone
         * cannot show which one was used.
         */
        const val ERROR_POLLING_TIMEOUT = "Timeout"
        const val TIME_OUT_ERROR = "Timeout"
        const val UNKNOWN_SERVER_ERROR = "Unknown error"
        const val SERVER_ERROR = "Server error"
        const val NEED_STRONG_AUTH = "Need StrongAuth"
        const val NEED_CVS_TOKEN = "Need APIC Token"
        const val NO_INTERNET = "Network problem : No internet"
        const val BROKER_CONNEXION_FAILED = "Broker connexion failed"
        const val MSG_ERROR_GET_OR_REFRESH_PENDING = "ERROR : A get or a refresh is already pending"
        const val ENUM_DEFAULT_VALUE = "UNKNOWN"
        const val BD_HTTP_ERROR_MSG = "HTTP error ="
        const val BD_PARSING_ERROR_MSG = "Parsing error ="
    }

    /**
     * Most codes lie between 2000 and 2377, but ERROR_NEED_STRONG_TOKEN is 409. Several names
     * mirror ErrorMessage entries, for example NEED_STRONG_AUTH 2302 beside the text Need
     * StrongAuth.
     */
    object ErrorCode {

        const val INVALID_PARAM = 2102
        const val TIMEOUT_ERROR = 2201
        const val INVALID_RESPONSE = 2203
        const val UNKNOWN_ERROR = 2000
        const val SERVER_ERROR = 2204
        const val NO_INTERNET = 2202
        const val NEED_STRONG_AUTH = 2302
        const val NEED_CVS_TOKEN = 2301
        const val ERROR_NEED_STRONG_TOKEN = 409
        const val MISSING_PARAM = 2101
        const val BROKER_CONNEXION_FAILED = 2377
        const val COMPONENT_ERROR = 2207
        const val ERROR_GET_OR_REFRESH_PENDING = 2351

        const val ERROR_DEFERRED_CHARGING: Int = 2337
    }
}
