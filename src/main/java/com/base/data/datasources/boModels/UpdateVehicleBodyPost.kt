/*
 * Wraps a single mutable mileage value, held as a Long.
 */
package com.base.data.datasources.boModels

data  class UpdateVehicleBodyPost(
    var mileage :Long
)
