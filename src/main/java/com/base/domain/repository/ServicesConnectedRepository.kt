/*
 * Declares suspend writes for connected services: upsert one record, or delete by VIN.
 */
package com.base.domain.repository

import com.base.domain.entities.ServicesConnectedMYM

interface ServicesConnectedRepository {
    suspend fun insertOrUpdate(servicesConnectedMYM: ServicesConnectedMYM)
    suspend fun deleteByVin(vin: String)
}
