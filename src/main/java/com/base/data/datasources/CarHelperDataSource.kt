/*
 * Declares helpers that classify a UserCarMYM by protocol, read the last car info per VIN and drop
 * cached car images by key.
 */
package com.base.data.datasources

import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.UserCarMYM

interface CarHelperDataSource {

    fun isCarUsingSmartApps(userCarMYM: UserCarMYM): Boolean
    fun isCarUsingBTA(userCarMYM: UserCarMYM): Boolean
    /**
     * Unlike the two checks above, this takes a nullable car.
     */
    fun handleUnknownCarProtocol(userCarMYM: UserCarMYM?)

    fun getLastCarInfo(vin: String): CarInfoMyM?
    fun removeCarImageFromCache(key: String): Boolean
}
