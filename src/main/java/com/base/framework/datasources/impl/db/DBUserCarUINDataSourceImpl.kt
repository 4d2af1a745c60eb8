/*
 * Stores, deletes and lists the UIN entries kept for each vin through UserCarUINDAO, with no user
 * email involved.
 */
package com.base.framework.datasources.impl.db

import com.base.data.datasources.db.DBUserCarUINDataSource
import com.base.domain.entities.UserCarUINMyM
import com.base.domain.entities.toMMX
import com.peldeto.mmx.user.iuser.bo.UserCarUINBO
import com.peldeto.mmx.userprofile.implementation.dao.UserCarUINDAO

class DBUserCarUINDataSourceImpl(private val userCarUINDAO: UserCarUINDAO): DBUserCarUINDataSource {

    override fun insertCarUINs(list: List<UserCarUINMyM>, vin: String): Boolean {
        // Each entry is mapped with toMMX before the list goes to the DAO with the vin; an empty
        // list still reaches the DAO.
        return userCarUINDAO.insertCarUINs(list.map { it.toMMX() }, vin)
    }

    override fun deleteCarUINs(vin: String): Boolean {
        return userCarUINDAO.deleteCarUINsForVIN(vin)
    }

    override suspend fun listCarUINs(vin: String): List<UserCarUINBO> {
        // Returns UserCarUINBO items from the DAO without mapping them to domain types.
        return userCarUINDAO.listCarUINs(vin)
    }
}
