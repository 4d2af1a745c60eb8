/*
 * Provides the LocationStrategyService singleton and initializes it for a source and a VIN. When
 * getInstance throws, the service is created through the application instead. The getter is
 * synchronized, so two callers on this instance cannot take the fallback path at the same time.
 */
package com.base.framework.datasources.impl

import android.content.Context
import com.base.data.datasources.LocationStrategyServiceDataSource
import com.peldeto.mmx.location.strategy.bo.EnumSource
import com.peldeto.mmx.location.strategy.service.LocationStrategyService
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.MyMarqueApplication

class LocationStrategyServiceDataSourceImpl(private val context: Context) : LocationStrategyServiceDataSource {

    @Synchronized
    override fun getLocationStrategyService(): LocationStrategyService {
        var locationStrategyService: LocationStrategyService? = null
        try {
            locationStrategyService = LocationStrategyService.getInstance()
        } catch (e: Exception) {
            Logger.get().e(javaClass, "LocationStrategyServiceDataSource", "getLocationStrategyService",
                e.message, e)
            // The fallback needs the stored context to be the MyMarqueApplication instance,
            // because any other Context makes this cast throw.
            locationStrategyService = (context as MyMarqueApplication).initializeLocationStrategyService()
        }
        return locationStrategyService!!
    }

    override fun initialize(source: EnumSource, vin: String) {
        getLocationStrategyService()?.initialize(source, vin)
    }
}
