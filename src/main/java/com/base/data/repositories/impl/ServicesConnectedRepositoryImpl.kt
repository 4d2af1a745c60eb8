/*
 * Passes deletion of connected-service records by VIN, and insert-or-update, straight to the
 * database data source. Both are suspend functions, so callers must run them inside a coroutine.
 * Each returns only after the database call it wraps completes.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.db.DBServicesConnectedDataSource
import com.base.domain.entities.ServicesConnectedMYM
import com.base.domain.repository.ServicesConnectedRepository

class ServicesConnectedRepositoryImpl(private val dbServicesConnectedDataSource: DBServicesConnectedDataSource): ServicesConnectedRepository {
    override suspend fun deleteByVin(vin: String) {
        dbServicesConnectedDataSource.deleteByVin(vin)
    }

    override suspend fun insertOrUpdate(servicesConnectedMYM: ServicesConnectedMYM) {
        dbServicesConnectedDataSource.insertOrUpdate(servicesConnectedMYM)
    }

}
