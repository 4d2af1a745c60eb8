/*
 * Contract for small car helpers: the last stored info for a VIN, two capability checks on a user
 * car, and removing a cached car image by key.
 */
package com.base.domain.repository

import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.UserCarMYM

interface CarHelperRepository {
    fun getLastCarInfo(vin: String): CarInfoMyM?
    fun isCarUsingBTA(userCarMYM: UserCarMYM): Boolean
    fun isCarUsingSmartApps(userCarMYM: UserCarMYM) : Boolean
    fun removeCarImageFromCache(key: String): Boolean
}
