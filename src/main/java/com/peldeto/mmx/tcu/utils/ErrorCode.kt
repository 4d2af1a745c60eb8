package com.peldeto.mmx.tcu.utils

/**
 * Codes are grouped by range: 21xx parameters, 22xx network or response, 23xx security and
 * configuration.
 */
object ErrorCode {

    /* =======================================================================================*/
    /* 2xxx error code for SDK errors                                                                                   */
    /* =======================================================================================*/

    /**
     * Used to indicate that we can't determine the source of the error
     */
    const val UNKNOWN_ERROR = 2000

    /**
     * Mandatory parameter is not set
     */
    const val MISSING_PARAMS = 2101

    /**
     * One parameter is invalid
     */
    const val INVALID_PARAM = 2102

    /**
     * Indicates a network time out
     */
    const val TIMEOUT_ERROR = 2201

    /**
     * Indicates Internet connection has not been granted or device is not connected to the internet
     * Indicates networks problems
     */
    const val NO_INTERNET = 2202

    /**
     * Indicates the response from the remote task did not contain data
     */
    const val INVALID_RESPONSE = 2203

    /**
     * Indicates an error returned in the http response
     */
    const val SERVER_ERROR = 2204


    /* =======================================================================================*/
    /* 23xx error codes for security errors                                                                  */
    /* =======================================================================================*/

    /**
     * Issue with certificate pinning
     */
    const val CERTIFICATE_ERROR = 2323


    /* =======================================================================================*/
    /* Error codes for component configuration errors                                                            */
    /* =======================================================================================*/

    const val NOT_CONFIGURED = 2344
}
