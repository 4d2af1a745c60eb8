/*
 * Holds the details of a failed API call in a mutable record: the vin, a numeric code, a label,
 * and lists of error and warning codes. The is-checks compare the code with the companion
 * constants.
 */
package com.peldeto.mym.maintenance.view.model

data class APIError(
    var vin: String?,
    var errorCode: Int,
    var errorLabel: String?,
    var errorCodes: List<Int>?,
    var warningCodes: List<Int>?) {

    companion object {
        val ERROR_NO_NETWORK = -1
        val ERROR_UNEXPECTED = -999
        val ERROR_SERVER = 500
        val ERROR_VEHICLE_DS = 106
    }

    fun setErrorCause(t: Throwable?){

        // A null throwable keeps the current label, while any other throwable replaces it with its
        // message, which may itself be null.
        if(null != t)
            errorLabel = t.message
    }

    fun isNetworkError() : Boolean
    {
        return ERROR_NO_NETWORK == errorCode
    }

    fun isUnexpectedError() : Boolean
    {
        return ERROR_UNEXPECTED == errorCode
    }

    fun isServerError() : Boolean
    {
        return ERROR_SERVER == errorCode
    }


}
