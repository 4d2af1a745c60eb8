/*
 * Hands a car and a connection status string to MymGTMHelper, converting the domain car with
 * toMMX; the cast to UserCarBO throws ClassCastException otherwise.
 */
package com.base.data.repositories.impl

import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.MymGTMHelperRepository
import com.peldeto.mmx.user.iuser.bo.UserCarBO
import com.peldeto.mym.utilities.MymGTMHelper

class MymGTMHelperRepositoryImpl(
    private val mymGTMHelper: MymGTMHelper,
) : MymGTMHelperRepository {
    override fun setUserCarData(car: UserCarMYM, connectionStatus: String) {
        mymGTMHelper.setUserCarData(car.toMMX() as UserCarBO, connectionStatus)
    }
}
