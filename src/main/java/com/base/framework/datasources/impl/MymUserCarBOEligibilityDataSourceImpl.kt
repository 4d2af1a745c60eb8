/*
 * Runs MMX eligibility checks on a domain UserCarMYM by converting it with toMMX, casting the
 * result to UserCarBO and delegating to MymUserCarBOEligibility.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.MymUserCarBOEligibilityDataSource
import com.base.domain.entities.UserCarMYM
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility
import com.peldeto.mmx.user.iuser.bo.UserCarBO

class MymUserCarBOEligibilityDataSourceImpl: MymUserCarBOEligibilityDataSource{
    override fun isCEAEligible(userCar: UserCarMYM): Boolean {
        return  MymUserCarBOEligibility.isCEAEligible(userCar.toMMX() as UserCarBO)
    }

    /**
     * This cast is nullable, so a null conversion reaches hasEligibility as null rather than
     * throwing here.
     */
    override fun hasEligibility(userCar: UserCarMYM, type: String): Boolean {
        return  MymUserCarBOEligibility.hasEligibility(userCar?.toMMX() as UserCarBO?, type)
    }

}
