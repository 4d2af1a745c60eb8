package com.peldeto.mym.vehicle.framework.datasources.impl

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.mym.Parameters
import com.peldeto.mym.utilities.MymService
import com.peldeto.mym.vehicle.data.datasources.impl.B9EDataSource

/**
 * Implementation of B9E data source using Culture and Configuration APIs
 */
class B9EDataSourceImpl(
    private val parameters: Parameters,
    private val cultureService: CultureConfigurationService,
    private val mymService: MymService
) : B9EDataSource {
    
    override fun getBaseKuanticUrl(): String {
        return parameters.urlKuantic
    }
    
    /**
     * Reads the saved culture on every call, so a culture change shows up without rebuilding.
     */
    override fun getLanguage(): String {
        // Language part of the saved culture
        return cultureService.splitLanguage(cultureService.savedCulture)
    }
}
