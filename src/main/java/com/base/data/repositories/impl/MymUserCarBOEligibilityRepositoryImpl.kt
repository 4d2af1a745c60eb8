/*
 * Answers eligibility questions for a UserCarMYM by forwarding them to the eligibility data
 * source.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.MymUserCarBOEligibilityDataSource
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.MymUserCarBOEligibilityRepository

class MymUserCarBOEligibilityRepositoryImpl(
    private val mymUserCarBOEligibilityDataSource: MymUserCarBOEligibilityDataSource,
) : MymUserCarBOEligibilityRepository {
    override fun isCEAEligible(userCar: UserCarMYM) =
        mymUserCarBOEligibilityDataSource.isCEAEligible(userCar)

    /**
     * type is nullable here but not for the data source, so a null type throws
     * NullPointerException before the check runs.
     */
    override fun hasEligibility(userCar: UserCarMYM, type: String?) =
        mymUserCarBOEligibilityDataSource.hasEligibility(userCar, type!!)
}
