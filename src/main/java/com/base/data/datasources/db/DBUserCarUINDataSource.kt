/*
 * Declares storage of UIN lists per car VIN: a suspend listing, plus blocking insert and delete
 * that report success as a Boolean.
 */
package com.base.data.datasources.db

import com.base.domain.entities.UserCarUINMyM
import com.peldeto.mmx.user.iuser.bo.UserCarUINBO

interface DBUserCarUINDataSource {
    suspend fun listCarUINs(vin: String): List<UserCarUINBO>
    /**
     * Takes UserCarUINMyM items, while listCarUINs returns UserCarUINBO.
     */
    fun insertCarUINs(list: List<UserCarUINMyM>, vin: String): Boolean
    fun deleteCarUINs(vin: String): Boolean
}
