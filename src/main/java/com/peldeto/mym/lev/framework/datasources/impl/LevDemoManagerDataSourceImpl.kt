/*
 * Saves, reads and deletes demo vehicle information in a local database by vin, and reads from
 * shared preferences whether demo mode is enabled. Writes and deletes go through one DAO and reads
 * through another, and both are taken from the database once at construction. Private converters
 * map between the domain LRRVehicleInformationMYM and the stored LevVehicleInformation.
 */
package com.peldeto.mym.lev.framework.datasources.impl

import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.toMym
import com.peldeto.mym.lev.data.datasources.LevDemoManagerDataSource
import com.peldeto.mym.lev.demo.data.LevDemoDB
import com.peldeto.mym.lev.demo.data.LevVehicleDao
import com.peldeto.mym.lev.demo.data.LevVehicleDaoRefacto
import com.peldeto.mym.lev.demo.data.LevVehicleInformation
import com.peldeto.mym.utilities.SharedPreferencesHelper

class LevDemoManagerDataSourceImpl(private val levDemoDB: LevDemoDB,
                                   private val sharedPreferencesHelper: SharedPreferencesHelper) : LevDemoManagerDataSource {

    private val levVehicleDao: LevVehicleDao
    private val levVehicleDaoRefacto: LevVehicleDaoRefacto

    init {
        levVehicleDao = levDemoDB.levDao()
        levVehicleDaoRefacto = levDemoDB.levDaoRefacto()
    }

    override fun saveLevVehicleInformation(levVehicleInformation: LRRVehicleInformationMYM) {
        levVehicleDao.insertLevVehicleInformation(toLevVehicleInformation(levVehicleInformation))
    }

    /**
     * Returns null when no row matches vin or when the matching row holds no vehicle information.
     */
    override suspend fun getLevVehicleInformation(vin: String?): LRRVehicleInformationMYM? =
        levVehicleDaoRefacto.getLevVehicleInformationRefacto(vin)?.let { toLRRVehicleInformation(it) }

    private fun toLevVehicleInformation(levVehicleInformation: LRRVehicleInformationMYM): LevVehicleInformation {
        // Stores the vin next to the toMMX form of the whole object.
        return LevVehicleInformation(levVehicleInformation.vin, levVehicleInformation.toMMX())
    }

   private fun toLRRVehicleInformation(levVehicleInformation: LevVehicleInformation): LRRVehicleInformationMYM? =
       levVehicleInformation.lrrVehicleInformation?.toMym()

    override fun deleteVin(vin: String) {
        levVehicleDao.deleteLevVehicleInformation(vin)
    }

    /**
     * Empties every table of the database, not only the vehicle information.
     */
    override fun cleanDatabase() {
        levDemoDB.clearAllTables()
    }

     override fun isLevDemoEnabled(): Boolean =
        sharedPreferencesHelper.isLevDemoEnabled


}
