/*
 * Translates authentication-layer AMError values into the connector's BDCError type. Messages,
 * parameter names, status and body carry over, and the invalid-response cause is mapped value by
 * value between the two cause enums.
 */
package com.obreno.mmx.bigdataconnector.utils.extensions

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.enums.InvalidCauseEnum
import com.obreno.mmx.bigdataconnector.models.BDCError

/**
 * Singleton errors match by equality and data-carrying subtypes match with is. Any AMError not
 * listed is wrapped whole in ComponentError, so it is never lost.
 */
fun AMError.toBDCError() = when (this) {
    AMError.NeedStrongAuth -> BDCError.NeedStrongAuth
    is AMError.UnknownError -> BDCError.Unknown(message)
    is AMError.MissingParams -> BDCError.MissingParams(name)
    is AMError.InvalidParams -> BDCError.InvalidParams(name)
    AMError.Timeout -> BDCError.TimeOut
    AMError.NetworkProblem -> BDCError.NetworkProblem
    is AMError.ServerError -> BDCError.ServerError(status, body)
    is AMError.InvalidResponse -> BDCError.InvalidResponse(
        // Maps the authentication cause onto the connector's own cause enum
        when (cause) {
            // Because this inner when is used as a value, it must stay exhaustive over the
            // authentication cause enum.
            InvalidCauseEnum.PARSING_ERROR -> com.obreno.mmx.bigdataconnector.models.InvalidCauseEnum.PARSING_ERROR
            InvalidCauseEnum.NO_DATA -> com.obreno.mmx.bigdataconnector.models.InvalidCauseEnum.NO_DATA
            InvalidCauseEnum.INVALID -> com.obreno.mmx.bigdataconnector.models.InvalidCauseEnum.INVALID
            InvalidCauseEnum.INVALID_JSON -> com.obreno.mmx.bigdataconnector.models.InvalidCauseEnum.INVALID_JSON
        }
    )
    AMError.NeedBasicAuth -> BDCError.NeedBasicAuth
    else -> BDCError.ComponentError(this)
}
