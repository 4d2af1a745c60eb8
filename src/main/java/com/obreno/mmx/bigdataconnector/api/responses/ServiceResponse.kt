/*
 * Mutable holder of an optional ServiceTypeResponse and an updatedAt string, both null until set.
 */
package com.obreno.mmx.bigdataconnector.api.responses

class ServiceResponse {
    var type: ServiceTypeResponse? = null
    var updatedAt: String? = null
}
