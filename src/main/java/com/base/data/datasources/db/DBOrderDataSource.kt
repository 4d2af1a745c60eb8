/*
 * Declares a single order lookup by VIN and type, with a nullable result.
 */
package com.base.data.datasources.db

import com.base.domain.entities.OrderBOMyM

interface DBOrderDataSource {
    fun getOrder(vin: String, type: String): OrderBOMyM?
}
