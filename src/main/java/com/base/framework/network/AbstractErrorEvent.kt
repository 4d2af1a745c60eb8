package com.base.framework.network

import com.peldeto.mmx.userprofile.iuserprofile.event.AbstractEvent

/**
 * Carries the outcome of a failed call; errorCode decides which of the is...Error checks holds,
 * and the codes below never overlap.
 */
class AbstractErrorEvent : AbstractEvent(){

    companion object{
        val ERROR_NO_NETWORK: Int = -1
        val ERROR_UNEXPECTED: Int = -999
        val ERROR_SERVER: Int = 500
        val ERROR_TOEKN_EXPIRED: Int = 401
    }

    /**
     * Get list of errors' code.
     */
    var errorCodes: List<Int>? = null
    /**
     * Get the server error code.
     */
    var errorCode: Int = 0
        set
    /**
     * Get the error message.
     */
    var errorLabel: String? = null
        set

    /**
     * A null throwable leaves errorLabel as it was, so an earlier label survives.
     */
    fun setErrorCause(t : Throwable?){
        if(t != null){
            errorLabel = t.message
        }
    }

    /**
     * A network error : The error is not returned by the server, no network related error.
     * @return the error is not returned by the server
     */
    fun isNetworkError() : Boolean{
        // Only -1 counts as a network error; an unset errorCode of 0 matches none of these checks.
        return ERROR_NO_NETWORK == errorCode
    }

    /**
     * An unexpected error that occurred.
     * @return An unexpected error that occurred.
     */
    fun isUnexpectedError() : Boolean{
        return ERROR_UNEXPECTED == errorCode
    }

    /**
     * A server error : HTTP code: 500
     * @return is a server error
     */
    fun isServerError() : Boolean{
        return ERROR_SERVER == errorCode
    }

    /**
     * Tells if the error is token expired
     * @return <code>true</code> if it is token expired
     */
    fun isTokenExpired() : Boolean{
        return ERROR_TOEKN_EXPIRED == errorCode;
    }
}
