/*
 * Answers the vehicle domain's OCR provider query from shared preferences.
 */
package com.peldeto.mym.vehicle.data.repository.impl

import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.vehicle.domain.repository.VehicleRepository

/**
 * Takes the sharedPreferencesHelper as a parameter
 */
class VehicleRepositoryImpl(private val sharedPreferencesDataSource: SharedPreferencesHelper) : VehicleRepository {

    /**
     * The Boolean is the AWS OCR flag, returned unchanged from preferences.
     */
    override fun getAppOcrProvider(): Boolean = sharedPreferencesDataSource.isOcrAwsEnable()
}
