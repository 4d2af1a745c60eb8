/*
 * Exposes the data source's two strings as repository properties; each read calls the source
 * again, so nothing is cached here.
 */
package com.peldeto.mym.vehicle.data.repository.impl

import com.peldeto.mym.vehicle.data.datasources.impl.B9EDataSource
import com.peldeto.mym.vehicle.domain.repository.B9ERepository

class B9ERepositoryImpl(
    private val b9EDataSource: B9EDataSource,
) : B9ERepository {
    override val baseKuanticUrl: String
        get() = b9EDataSource.getBaseKuanticUrl()
    override val language: String
        get() = b9EDataSource.getLanguage()
}
