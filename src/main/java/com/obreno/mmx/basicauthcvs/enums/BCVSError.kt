package com.obreno.mmx.basicauthcvs.enums

/**
 * Some enum errors of the cvs.
 */
sealed class BCVSError {

    /** Set the server the validate the information */
    object RefreshTokenEmpty : BCVSError()

    /** Set the server the validate the information */
    object LoginEmpty : BCVSError()
    /** Set the server the validate the information */
    object PasswordEmpty : BCVSError()

    /** The id token is invalid */
    object IdTokenInvalid : BCVSError()
    /** The id token could not be extracted */
    object IdTokenBadFormat : BCVSError()

    /** There is a problem with the connexion */
    object NetworkProblem : BCVSError()
    /** Return format is wrong */
    object InvalidReturn : BCVSError()

    /** Crash server certificate check */
    object CertificatePinningFailed : BCVSError()

    /** An unknown exception. */
    data class Unknown(val detail: String) : BCVSError() {
        /**
         * Delegates to the sealed base toString so the data class does not use its generated one;
         * the output takes the form "Unknown(detail: ...)".
         */
        override fun toString(): String = super.toString()
    }

    /** Login refused */
    object NeedBasicAuthentication : BCVSError()

    /** The request reached the server but he didn't answer. */
    object Timeout : BCVSError()

    /** Something went wrong on the cloud side. */
    data class ServerError(val status: Int, val body: String) : BCVSError() {
        /**
         * Delegates to the base toString in place of the data class one, giving the form
         * "ServerError(status: 500, body: ...)".
         */
        override fun toString(): String = super.toString()
    }

    /**
     * Uses the simple class name, so every object prints as e.g. "Timeout()", and the data classes
     * add their own fields.
     */
    override fun toString(): String = when (this) {
        is Unknown -> "${this.javaClass.simpleName}(detail: $detail)"
        is ServerError -> "${this.javaClass.simpleName}(status: $status, body: $body)"
        else -> "${this.javaClass.simpleName}()"
    }
}
