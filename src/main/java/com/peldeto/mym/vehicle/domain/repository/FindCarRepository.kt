/*
 * Groups the car-finding data operations: suspend lookups for addresses and location dates, a
 * callback-based read and a setter for the last saved location, eligibility and feature flags, and
 * event-bus registration.
 */
package com.peldeto.mym.vehicle.domain.repository

import android.location.Address
import com.base.domain.entities.LocationBOMYM
import com.base.domain.entities.UserCarMYM

interface FindCarRepository {

    fun isCEAEligible(userCarBO: UserCarMYM): Boolean

    suspend fun getLocationAddress(): String?

    suspend fun getCarLocationDateList(): List<String>?

    fun getLastSavedLocalisation(
        realTime: Boolean,
        carLocationCallBack: (LocationBOMYM?) -> Unit
    )

    fun setLastSavedLocalisation(carLocation: LocationBOMYM?)

    fun isSendToNavEnable(): Boolean

    fun registerBus()
    fun unregisterBus()

    /**
     * Both the returned list and each of its entries are nullable.
     */
    suspend fun getCountryAddressList(maxResult: Int): List<Address?>?

}
