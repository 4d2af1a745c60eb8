/*
 * Translates errors from the big-data connector and the RCZ connector into this module's LRRError
 * types, so callers handle one error family. Each conversion is a when expression with no else
 * branch, so a new subtype in either source error class stops compilation until it is mapped here.
 * Cause enums are copied value by value, and timeouts get a label naming their source.
 */
package com.obreno.mmx.longrangeremote.util

import com.obreno.mmx.bigdataconnector.models.BDCError
import com.obreno.mmx.bigdataconnector.models.InvalidCauseEnum
import com.obreno.mmx.rczconnector.utils.RCZError

/**
 * Internal, so only this module can convert big-data errors, while the RCZ conversion below is
 * public.
 */
internal fun BDCError.toLRRError() = when (this) {
    is BDCError.ServerError -> LRRError.ServerError(status, body)

    BDCError.NeedBasicAuth -> LRRError.NeedBasicAuth

    BDCError.NeedStrongAuth -> LRRError.NeedStrongAuth

    is BDCError.Unknown -> LRRError.Unknown(customMessage)

    is BDCError.MissingParams -> LRRError.MissingParams(name = name)

    is BDCError.InvalidParams -> LRRError.InvalidParams(name = name)

    is BDCError.ComponentError -> LRRError.ComponentError(root = root)

    BDCError.CertificatePinningFailed -> LRRError.CertificatePinningFailed

    is BDCError.InvalidResponse -> LRRError.InvalidResponse(
        cause = when (cause) {
            // Both enums are named InvalidCauseEnum, so the target is fully qualified to tell them
            // apart.
            InvalidCauseEnum.PARSING_ERROR -> com.obreno.mmx.longrangeremote.enums.InvalidCauseEnum.PARSING_ERROR
            InvalidCauseEnum.NO_DATA -> com.obreno.mmx.longrangeremote.enums.InvalidCauseEnum.NO_DATA
            InvalidCauseEnum.INVALID -> com.obreno.mmx.longrangeremote.enums.InvalidCauseEnum.INVALID
            InvalidCauseEnum.INVALID_JSON -> com.obreno.mmx.longrangeremote.enums.InvalidCauseEnum.INVALID_JSON
        }
    )

    BDCError.NetworkProblem -> LRRError.NetworkProblem

    // The label records which layer timed out, and the RCZ mapping below uses "RCZ" and "Command"
    // instead.
    BDCError.TimeOut -> LRRError.TimeOut("bigData")
}

fun RCZError.toLRRError() = when (this) {
    is RCZError.MissingParams -> LRRError.MissingParams(name = this.name)

    is RCZError.InvalidParams -> LRRError.InvalidParams(name = this.name)

    RCZError.NeedBasicAuth -> LRRError.NeedBasicAuth

    RCZError.NeedStrongAuth -> LRRError.NeedStrongAuth

    is RCZError.ServerError -> LRRError.ServerError(this.status, this.body ?: "")

    RCZError.Timeout -> LRRError.TimeOut("RCZ")

    RCZError.NoInternet -> LRRError.NetworkProblem

    is RCZError.InvalidResponse -> LRRError.InvalidResponse(
        cause = when (this.cause) {
            com.obreno.mmx.rczconnector.enums.InvalidCauseEnum.PARSING_ERROR -> com.obreno.mmx.longrangeremote.enums.InvalidCauseEnum.PARSING_ERROR
            com.obreno.mmx.rczconnector.enums.InvalidCauseEnum.NO_DATA -> com.obreno.mmx.longrangeremote.enums.InvalidCauseEnum.NO_DATA
            com.obreno.mmx.rczconnector.enums.InvalidCauseEnum.INVALID -> com.obreno.mmx.longrangeremote.enums.InvalidCauseEnum.INVALID
            com.obreno.mmx.rczconnector.enums.InvalidCauseEnum.INVALID_JSON -> com.obreno.mmx.longrangeremote.enums.InvalidCauseEnum.INVALID_JSON
        }
    )

    is RCZError.AuthentComponentError -> LRRError.ComponentError(root = this.root)

    is RCZError.Unknown -> LRRError.Unknown(description = this.detail)

    is RCZError.BrokerConnexionFailed -> LRRError.BrokerConnexionFailed()

    RCZError.CommandTimeout -> LRRError.TimeOut("Command")
}
