/*
 * Reads and writes trip categories through TripCategoryDAO, mapping DAO and domain types with
 * toMym and toMMX.
 */
package com.base.framework.datasources.impl.db

import com.base.data.datasources.db.DBTripCategoryDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.toMym
import com.peldeto.mmx.userprofile.implementation.dao.TripCategoryDAO

class DBTripCategoryDataSourceImpl(
    private val tripCategoryDAO: TripCategoryDAO, private val dbUserDataSource: DBUserDataSource
): DBTripCategoryDataSource {

    override fun getTripCategoryList(nonEmptyLabelOnly: Boolean): List<TripCategoryMyM> {
        // Filtered by the logged-in user's email; nonEmptyLabelOnly is passed to the DAO
        // unchanged.
        return tripCategoryDAO.getTripCategoryList(dbUserDataSource.getUserEmail(), nonEmptyLabelOnly).map { it.toMym() }
    }

    override fun addUpdateUserTripCategory(tripCategory: TripCategoryMyM) {
        // No email is added here, so the DAO gets only what the mapped category itself carries.
        tripCategoryDAO.updateTripCategory(tripCategory.toMMX())
    }

}
