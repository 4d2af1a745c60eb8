/*
 * Serves car-location data for the find-car feature. Location reads and writes, address lookups
 * and bus registration go to the location data source. Send-to-nav comes from shared preferences,
 * and CEA eligibility comes from the eligibility helper.
 */
package com.peldeto.mym.vehicle.data.repository.impl

import android.location.Address

import com.base.data.datasources.CarLocationDataSource
import com.base.domain.entities.LocationBOMYM
import com.base.domain.entities.UserCarMYM
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility
import com.peldeto.mmx.user.iuser.bo.UserCarBO
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.vehicle.domain.repository.FindCarRepository

class FindCarRepositoryImpl(private val carLocationDataSource: CarLocationDataSource,
                            private val sharedPreferencesHelper: SharedPreferencesHelper) :
        FindCarRepository {
    /**
     * realTime is passed through untouched; the result arrives through the callback and may be
     * null.
     */
    override fun getLastSavedLocalisation(realTime: Boolean, carLocationCallBack: (LocationBOMYM?) -> Unit) = carLocationDataSource.getLastSavedLocalisation(realTime, carLocationCallBack)

    override fun setLastSavedLocalisation(carLocation: LocationBOMYM?) = carLocationDataSource.setLastSavedLocalisation(carLocation)

    /**
     * maxResult is forwarded as given, and a null list is returned as null rather than an empty
     * list.
     */
    override suspend fun getCountryAddressList(maxResult: Int): List<Address>? = carLocationDataSource.getCountryAddressList(maxResult)

    override suspend fun getLocationAddress(): String? = carLocationDataSource.getLocationAddress()

    override suspend fun getCarLocationDateList(): List<String>? = carLocationDataSource.getCarLocationDateList()

    override fun isSendToNavEnable(): Boolean = sharedPreferencesHelper.isSendToNavEnable()

    /**
     * The car is converted to its MMX form and cast to UserCarBO; if toMMX returns any other type,
     * the cast throws ClassCastException.
     */
    override fun isCEAEligible(userCarBO: UserCarMYM): Boolean  = MymUserCarBOEligibility.isCEAEligible(userCarBO.toMMX() as UserCarBO)

   override fun unregisterBus() = carLocationDataSource.unregisterBus()

    override fun registerBus() = carLocationDataSource.registerBus()

}
