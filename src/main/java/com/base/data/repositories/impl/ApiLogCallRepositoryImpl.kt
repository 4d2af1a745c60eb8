/*
 * Repository that forwards reading and deleting logged API calls straight to ApiLogCallDataSource,
 * with no caching or mapping.
 */
package com.base.data.repositories.impl

import com.base.domain.repository.ApiLogCallRepository
import com.peldeto.bouser.mym.bo.ApiCall
import com.peldeto.bouser.mym.impl.service.ApiLogCallDataSource

class ApiLogCallRepositoryImpl(private val apiLogCallDataSource: ApiLogCallDataSource): ApiLogCallRepository {
    override suspend fun getApiLogCallList(): List<ApiCall> {
        return apiLogCallDataSource.getApiLogCallList()
    }

    /**
     * Returns the data source's Boolean outcome unchanged.
     */
    override suspend fun deleteApiLogCall(): Boolean {
        return apiLogCallDataSource.deleteApiLogCall()
    }
}
