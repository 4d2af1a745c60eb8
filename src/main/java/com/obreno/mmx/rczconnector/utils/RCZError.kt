package com.obreno.mmx.rczconnector.utils

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.rczconnector.enums.InvalidCauseEnum

/**
 * Closed set of error cases: being sealed, only the nested types below extend it.
 * The code is not unique: Timeout and CommandTimeout both use 2201, so tell cases apart by type.
 */
sealed class RCZError(val code: Int, val message: String) {

    final override fun toString(): String {
        // ServerError alone also prints its HTTP status and body; body may be null and prints as
        // "null".
        if (this is ServerError) {
            return javaClass.simpleName + "(" +
                    "code: " + code + ", " +
                    "message: " + message + ", " +
                    "status: " + status + ", " +
                    "body: " + body +
                    ")"
        } else {
            return javaClass.simpleName + "(" + code + ", " + message + ")"
        }
    }

    /**
     * 2101 - parameters required are missing
     */
    data class MissingParams(val name: String) :
        RCZError(2101, "Missing $name parameter")

    /**
     * 2102 - incorrect parameters
     */
    data class InvalidParams(val name: String) :
        RCZError(2102, "Invalid $name parameter")

    /**
     * 2301 - need a Basic Auth (Apic token)
     */
    object NeedBasicAuth : RCZError(2301, "Need APIC Token")

    /**
     * 2302 - need a Strong Auth token
     */
    object NeedStrongAuth : RCZError(2302, "Need StrongAuth")

    /**
     * 2201 - connection timeout *
     */
    object Timeout :
        RCZError(2201, "Timeout")

    /**
     * 2202 - no internet connection *
     */
    object NoInternet :
        RCZError(2202, "Network problem : No internet")

    /**
     * 2203 - invalid response *
     */
    data class InvalidResponse(val cause: InvalidCauseEnum) :
        RCZError(2203, "Invalid return: " + cause.message)

    /**
     * 2207 - component's manager error
     */
    data class AuthentComponentError(val root: AMError) :
        RCZError(2207, "AuthentManager error")

    /**
     * 2000 - unknown error *
     */
    data class Unknown(val detail: String) :
        RCZError(2000, "Unknown error: $detail")

    data class BrokerConnexionFailed @JvmOverloads constructor(val detail: String? = null) :
        RCZError(2377, "Broker connexion failed")

    /**
     * Every server failure shares code 2204; status holds the HTTP status.
     */
    data class ServerError(val status: Int, val body: String?) :
        RCZError(2204, "Server error")

    object CommandTimeout :
        RCZError(2201, "Command timeout")
}
