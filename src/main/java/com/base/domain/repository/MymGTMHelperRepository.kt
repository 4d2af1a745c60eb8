/*
 * Declares one call that takes a user car together with a connection status string.
 */
package com.base.domain.repository

import com.base.domain.entities.UserCarMYM

interface MymGTMHelperRepository {
    fun setUserCarData(car: UserCarMYM, connectionStatus: String)
}
