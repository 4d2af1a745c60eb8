/*
 * Mutable program holder where enabled defaults to false, slot to zero, and the other fields to
 * null.
 */
package com.obreno.mmx.bigdataconnector.api.responses

@Suppress("unused")
class ProgramResponse {
    var enabled = false
    var recurrence: RecurrenceResponse? = null
    var start: String? = null
    var occurence: Occurence? = null
    var slot = 0
}
