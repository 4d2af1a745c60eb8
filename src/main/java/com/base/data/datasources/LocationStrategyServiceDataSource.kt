/*
 * Declares setup with a source and a VIN, and access to the LocationStrategyService.
 */
package com.base.data.datasources

import com.peldeto.mmx.location.strategy.bo.EnumSource
import com.peldeto.mmx.location.strategy.service.LocationStrategyService

interface LocationStrategyServiceDataSource {
    fun initialize(source: EnumSource, vin: String)
    fun getLocationStrategyService(): LocationStrategyService
}
