/*
 * Translates an AMError into the matching UVSError, copying each case's payload and mapping the
 * cause enum between two same-named enums.
 */
package com.obreno.mmx.uvs.utils.extensions

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.enums.InvalidCauseEnum
import com.obreno.mmx.uvs.model.UVSError

/**
 * Any AMError kind not listed falls to the else branch and is wrapped whole in ComponentError, so
 * new kinds compile without a mapping.
 */
fun AMError.toUVSError(): UVSError = when (this) {
    is AMError.UnknownError -> UVSError.UnknownError(this.customMessage)
    is AMError.MissingParams -> UVSError.MissingParams(this.name)
    is AMError.InvalidParams -> UVSError.InvalidParams(this.name)
    // Timeout and NetworkProblem are matched by equality, not by type check.
    AMError.Timeout -> UVSError.Timeout
    AMError.NetworkProblem -> UVSError.NetworkError
    is AMError.ServerError -> UVSError.ServerError(this.status, this.body)
    is AMError.InvalidResponse -> {
        UVSError.InvalidResponse(
            when (cause) {
                // Full qualification is needed because both enums are named InvalidCauseEnum, and
                // this inner when must list every cause.
                InvalidCauseEnum.PARSING_ERROR -> com.obreno.mmx.uvs.enums.InvalidCauseEnum.PARSING_ERROR
                InvalidCauseEnum.NO_DATA -> com.obreno.mmx.uvs.enums.InvalidCauseEnum.NO_DATA
                InvalidCauseEnum.INVALID -> com.obreno.mmx.uvs.enums.InvalidCauseEnum.INVALID
                InvalidCauseEnum.INVALID_JSON -> com.obreno.mmx.uvs.enums.InvalidCauseEnum.INVALID_JSON
            }
        )
    }
    AMError.NeedBasicAuth -> UVSError.NeedBasicAuthentication
    else -> UVSError.ComponentError(this)
}
