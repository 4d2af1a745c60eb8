/*
 * Declares eligibility checks for a user car, either by an optional type string or for CEA alone.
 */
package com.base.domain.repository

import com.base.domain.entities.UserCarMYM

interface MymUserCarBOEligibilityRepository {
    fun hasEligibility(userCar: UserCarMYM, type: String?): Boolean
    fun isCEAEligible(userCar: UserCarMYM): Boolean
}
