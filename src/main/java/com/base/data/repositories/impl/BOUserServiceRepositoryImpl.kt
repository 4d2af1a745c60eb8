/*
 * Triggers reloads of user contracts and orders by forwarding to BOUserServiceDataSource; neither
 * call returns a result.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.BOUserServiceDataSource
import com.base.domain.repository.BOUserServiceRepository

class BOUserServiceRepositoryImpl(
    private val boUserServiceDataSource: BOUserServiceDataSource
) : BOUserServiceRepository {

    /**
     * The code may be null and is passed on as it is.
     */
    override fun reloadUserContractBTA(codeSecure: String?) {
        boUserServiceDataSource.reloadUserContractBTA(codeSecure)
    }

    override fun reloadOrder(orderId: String) {
        boUserServiceDataSource.reloadOrder(orderId)
    }


}
