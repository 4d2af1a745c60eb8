/*
 * Holds an order-success event's user email, order and order id, all nullable.
 */
package com.peldeto.mym.vehicle.domain.entities

import com.base.domain.entities.OrderBOMyM

data class OrderSuccessEventData(
    var userEmail: String? = null,
    var orderBO: OrderBOMyM? = null,
    var orderId: String? = null,
)
