/*
 * Converts authentication component errors into CarKeyError values, carrying over their message,
 * parameter name, status and body fields.
 */
package com.obreno.mmx.carKey.utils.extensions

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.carKey.enums.CarKeyError

fun AMError.toCarKeyError(): CarKeyError {
    // Known AMError cases map to their CarKeyError counterparts, and any other case is wrapped
    // unchanged in ComponentError, so no AMError is lost.
    return when (this) {
        is AMError.UnknownError -> CarKeyError.UnknownError(customMessage)
        is AMError.MissingParams -> CarKeyError.MissingParams(name)
        // Timeout and NetworkProblem are matched by equality rather than is, as single instances.
        AMError.Timeout -> CarKeyError.Timeout
        AMError.NetworkProblem -> CarKeyError.NetworkError
        is AMError.ServerError -> CarKeyError.ServerError(status, body)
        is AMError.InvalidResponse -> {
            // The two InvalidCauseEnum types share constant names but live in different packages,
            // so each cause is copied across by name, e.g. NO_DATA to NO_DATA.
            val ice = when (cause) {
                com.obreno.mmx.authent.enums.InvalidCauseEnum.PARSING_ERROR -> com.obreno.mmx.carKey.enums.InvalidCauseEnum.PARSING_ERROR
                com.obreno.mmx.authent.enums.InvalidCauseEnum.NO_DATA -> com.obreno.mmx.carKey.enums.InvalidCauseEnum.NO_DATA
                com.obreno.mmx.authent.enums.InvalidCauseEnum.INVALID -> com.obreno.mmx.carKey.enums.InvalidCauseEnum.INVALID
                com.obreno.mmx.authent.enums.InvalidCauseEnum.INVALID_JSON -> com.obreno.mmx.carKey.enums.InvalidCauseEnum.INVALID_JSON
            }
            CarKeyError.InvalidResponse(ice)
        }
        AMError.NeedBasicAuth -> CarKeyError.NeedBasicAuthentication
        else -> CarKeyError.ComponentError(this)
    }
}
