/*
 * Declares suspend operations that store connected-services data and clear it for one VIN.
 */
package com.base.data.datasources.db

import com.base.domain.entities.ServicesConnectedMYM

interface DBServicesConnectedDataSource {
    suspend fun deleteByVin(vin: String)

    suspend fun insertOrUpdate(servicesConnectedMYM: ServicesConnectedMYM)
}
