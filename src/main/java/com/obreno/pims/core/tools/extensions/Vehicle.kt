/*
 * Groups a vehicle's Attributes with its Resources, whose status stays mutable.
 */
package com.obreno.pims.core.tools.extensions

data class Vehicle(
    val attributes: Attributes,
    val resources: Resources
)
