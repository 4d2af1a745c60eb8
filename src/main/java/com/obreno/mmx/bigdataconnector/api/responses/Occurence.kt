/*
 * Wraps a non-null list of DaysResponse entries, with no default value.
 */
package com.obreno.mmx.bigdataconnector.api.responses

class Occurence(
    var day: List<DaysResponse>
)
