/*
 * Declares the dealer opening hours database source with its DAO and user source injected. It adds
 * no members of its own.
 */
package com.base.framework.datasources.impl.db

import com.base.data.datasources.db.DBDealerOpeningHoursDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.peldeto.mmx.userprofile.implementation.dao.DealerOpeningHoursDAO

class DBDealerOpeningHoursDataSourceImpl(
        private val dealerOpeningHoursDAO: DealerOpeningHoursDAO,
        private val dbUserDataSource: DBUserDataSource
) : DBDealerOpeningHoursDataSource {
}
