/*
 * Looks up a stored order for the logged-in user by vin and type and maps the DAO result with
 * toMym.
 */
package com.base.framework.datasources.impl.db

import com.base.data.datasources.db.DBOrderDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.entities.OrderBOMyM
import com.base.domain.entities.toMym
import com.peldeto.mmx.user.iuser.bo.OrderBO
import com.peldeto.mmx.userprofile.implementation.dao.OrderDAO

class DBOrderDataSourceImpl(private val orderDAO: OrderDAO, private val dbUserDataSource: DBUserDataSource): DBOrderDataSource {
    override fun getOrder(vin: String, type:String): OrderBOMyM? {
        // Yields null when the DAO finds no order, because the safe call skips the mapping.
        return orderDAO.getByType(dbUserDataSource.getUserEmail(), vin, type)?.toMym()
    }
}
