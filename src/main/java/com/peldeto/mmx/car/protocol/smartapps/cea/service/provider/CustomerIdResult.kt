/*
 * The only variant is Success, whose customerId is null when no ID was obtained.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.service.provider

sealed class CustomerIdResult {
    class Success(val customerId: String? = null) : CustomerIdResult()
}
