/*
 * Contract for triggering reloads of an order and a user contract; neither returns a result.
 */
package com.base.domain.repository

interface BOUserServiceRepository {
    fun reloadOrder(orderId: String)
    fun reloadUserContractBTA(codeSecure: String?)
}
