package com.obreno.mmx.basicauthcvs.manager

import com.obreno.mmx.basicauthcvs.manager.result.BasicCVSResult

/**
 * Results are delivered through callbacks rather than return values, and may be invoked
 * asynchronously. getBasicTokenCVS and getCVSToken share one lock in the implementation, so
 * concurrent calls receive the result of the request already running.
 */
interface IBasicAuthCVSManager {
    /**
     * Set token scope, only used for get basic CVS token
     *
     * @param scope OAuth token scope
     */
    fun setScope(scope: String?)

    /**
     * Get OAuth ID token
     *
     * @param result Basic CVS result generic callback, onSuccess return token
     */
    fun getIDToken(result: (BasicCVSResult<String>) -> Unit)

    /**
     * Get authenticated customer id
     *
     * @param result Basic CVS result generic callback, onSuccess returns the customer id
     */
    fun getCustomerID(result: (BasicCVSResult<String>) -> Unit)

    /**
     * Get basic OAuth CVS token
     *
     * @param login username
     * @param password password
     * @param result Basic CVS result generic callback, onSuccess return token
     */
    fun getBasicTokenCVS(login: String?, password: String?, result: ((BasicCVSResult<String>) -> Unit)?)

    /**
     * Get CVS token
     *
     * @param result Basic CVS result generic callback, onSuccess return token
     */
    fun getCVSToken(result: (BasicCVSResult<String>) -> Unit)

    /**
     * Logout from basic auth CVS
     *
     * @param result Basic CVS result generic callback, onSuccess returns null
     */
    fun logoutBasicCVS(result: (BasicCVSResult<Nothing?>) -> Unit)
}
