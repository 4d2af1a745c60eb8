/*
 * Wraps CarHelperDataSource for per-car helper queries. These cover the last known car info by
 * VIN, two feature checks on a car, and removal of a cached car image. Each method forwards its
 * arguments and returns the data source's result unchanged.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.CarHelperDataSource
import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarHelperRepository

class CarHelperRepositoryImpl (
    private val carHelperDataSource: CarHelperDataSource
) : CarHelperRepository {
    /**
     * The result is nullable, so callers must handle a VIN for which the data source has no info.
     */
    override fun getLastCarInfo(vin: String): CarInfoMyM? {
        return carHelperDataSource.getLastCarInfo(vin)
    }

    override fun isCarUsingBTA(userCarMYM: UserCarMYM): Boolean {
        return carHelperDataSource.isCarUsingBTA(userCarMYM)
    }

    override fun isCarUsingSmartApps(userCarMYM: UserCarMYM): Boolean {
        return carHelperDataSource.isCarUsingSmartApps(userCarMYM)
    }

    /**
     * The key is passed as given, and the Boolean outcome comes straight from the data source.
     */
    override fun removeCarImageFromCache(key: String): Boolean {
        return carHelperDataSource.removeCarImageFromCache(key)
    }
}
