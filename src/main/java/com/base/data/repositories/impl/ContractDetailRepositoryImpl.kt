/*
 * Passes contract step reads and refreshes straight to ContractDetailDataSource and holds no
 * state.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.ContractDetailDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.StepsMYM
import com.base.domain.repository.ContractDetailRepository
import com.base.utils.CallBackListener

class ContractDetailRepositoryImpl(private val contractDetailDataSource: ContractDetailDataSource) : ContractDetailRepository {
    override fun getSteps(): StepsMYM? {
        return contractDetailDataSource.getSteps()
    }

    /**
     * The refreshed StepsMYM comes back through the callback, while getSteps returns whatever the
     * source currently holds.
     */
    override fun updateSteps(service: String, forceRefresh: Boolean, callback: CallBackListener<ResultEvent<StepsMYM>>) {
        contractDetailDataSource.updateSteps(service, forceRefresh, callback)
    }
}
