/*
 * Declares eligibility checks on a user car, one fixed and one by a type string.
 */
package com.base.data.datasources

import com.base.domain.entities.UserCarMYM

interface MymUserCarBOEligibilityDataSource {
    fun isCEAEligible(userCar: UserCarMYM): Boolean
    fun hasEligibility(userCar: UserCarMYM, type: String): Boolean
}
