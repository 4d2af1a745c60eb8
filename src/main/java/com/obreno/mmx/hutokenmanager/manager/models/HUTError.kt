/*
 * Models the token manager's failures as a sealed set of errors, each carrying a numeric code and
 * a readable message. Codes come from HUTErrorCode. Messages come from HUTErrorMessage or from
 * inline text, and some of that text is built from the case's own field.
 */
package com.obreno.mmx.hutokenmanager.manager.models

import com.obreno.mmx.authent.AMError

sealed class HUTError(val code: Int, val message: String) {

    /* Server errors - codes 2200s-2300s */

    object NeedBasicAuth : HUTError(HUTErrorCode.NEED_BASIC_TOKEN, HUTErrorMessage.NEED_BASIC_TOKEN)
    object NeedStrongAuth : HUTError(HUTErrorCode.NEED_STRONG_AUTH, HUTErrorMessage.NEED_STRONG_AUTH)

    // generic server error
    data class ServerError(
        val status: Int,
        val body: String
    ) :
        HUTError(
            HUTErrorCode.SERVER_ERROR,
            HUTErrorMessage.SERVER_ERROR
        ) {
        /**
         * Declared so that Kotlin does not generate a toString for this data class. Delegating to
         * super gives the base format, which includes status and body.
         */
        override fun toString(): String {
            return super.toString()
        }
    }

    object Timeout : HUTError(HUTErrorCode.TIMEOUT_ERROR, HUTErrorMessage.TIMEOUT)
    object NetworkFailed : HUTError(HUTErrorCode.NO_INTERNET, HUTErrorMessage.NO_INTERNET)
    object CertificatePinningFailed : HUTError(
        HUTErrorCode.CERTIFICATE_PINNING_FAILED,
        "Certificate pinning failed"
    )

    /* Manager errors */
    data class MissingParams(val name: String) : HUTError(
        HUTErrorCode.MISSING_PARAM,
        "Missing $name parameter"
    )

    data class InvalidParams(val name: String) : HUTError(
        HUTErrorCode.INVALID_PARAM,
        "Invalid $name parameter"
    )

    /**
     * For example, Unknown("parse") has the message "Unknown error, parse".
     */
    data class Unknown(val detail: String) : HUTError(
        HUTErrorCode.UNKNOWN_ERROR,
        "Unknown error, $detail"
    )

    /**
     * The message is always the same fixed text, so the details of the failure are kept only in
     * root.
     */
    data class ComponentError(
        val root: AMError
    ) : HUTError(
        HUTErrorCode.COMPONENT_ERROR,
        "AuthentManager error"
    )

    object AuthentNotConfigured : HUTError(
        HUTErrorCode.NOT_CONFIGURED,
        "AuthentManager not configured"
    )

    /**
     * The singletons and ServerError print through this method, so Timeout prints as
     * "Timeout(code: 2201, message: Timeout)". The other data classes use Kotlin's generated
     * toString instead, because this override is not final.
     */
    override fun toString(): String {
        return if (this is ServerError) {
            "${javaClass.simpleName}(code: $code, message: $message, status: $status, body: $body)"
        } else {
            "${javaClass.simpleName}(code: $code, message: $message)"
        }
    }
}
