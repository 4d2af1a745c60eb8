package com.obreno.mmx.uvs.model

import com.obreno.mmx.uvs.enums.UVSEnvironment

/**
 * Extra data transmitted to the SDK to configure it: the target [environment] and the [xTransactionId]
 */
data class UVSConfiguration(
    var environment: UVSEnvironment?,
    var xTransactionId: String
) {
    /**
     * Needs a set environment and a non-empty transaction id; a whitespace-only id still passes.
     */
    fun isValid() = environment != null && xTransactionId.isNotEmpty()
}
