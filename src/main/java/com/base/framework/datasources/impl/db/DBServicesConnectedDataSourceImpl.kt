/*
 * Writes connected-service records through CarConnectedServicesDAO, keyed by vin alone, with no
 * user email involved.
 */
package com.base.framework.datasources.impl.db

import com.base.data.datasources.db.DBServicesConnectedDataSource
import com.base.domain.entities.ServicesConnectedMYM
import com.peldeto.bouser.mym.dao.CarConnectedServicesDAO

class DBServicesConnectedDataSourceImpl(
      private val carConnectedServicesDAO: CarConnectedServicesDAO
) : DBServicesConnectedDataSource {

    override suspend fun deleteByVin(vin: String) {
        carConnectedServicesDAO.deleteByVin(vin)
    }

    override suspend fun insertOrUpdate(servicesConnectedMYM: ServicesConnectedMYM) {
        // The domain object is mapped with toMMX and passed to the DAO's single insertOrUpdate
        // call.
        carConnectedServicesDAO.insertOrUpdate(servicesConnectedMYM.toMMX())
    }
}
