/*
 * Declares one setup call that takes a source and a vehicle VIN.
 */
package com.base.domain.repository

import com.peldeto.mmx.location.strategy.bo.EnumSource

interface LocationStrategyServiceRepository {
    fun initialize(source: EnumSource, vin: String)
}
