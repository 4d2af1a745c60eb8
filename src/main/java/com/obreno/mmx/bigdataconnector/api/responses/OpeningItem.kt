/*
 * Immutable data pair of an identifier string and a state string, both optional.
 */
package com.obreno.mmx.bigdataconnector.api.responses

data class OpeningItem (
        val identifier: String? = null,
        val state: String? = null
)
