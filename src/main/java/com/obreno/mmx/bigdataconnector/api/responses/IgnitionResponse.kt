/*
 * Nullable data holder pairing a createdAt string with an IgnitionResponseType, both defaulting to
 * null.
 */
package com.obreno.mmx.bigdataconnector.api.responses

data class IgnitionResponse (
        var createdAt: String? = null,
        var type: IgnitionResponseType? = null
)
