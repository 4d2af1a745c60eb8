/*
 * Asynchronous source of the customer ID, handed to a CustomerIdResult lambda rather than
 * returned.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.service.provider

interface AuthProvider {
    fun getCustomerID(result: (CustomerIdResult) -> Unit)
}
