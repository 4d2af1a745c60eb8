/*
 * Contract for refreshing the steps of a service through a callback, optionally forced, and for
 * reading the current steps, which may be null.
 */
package com.base.domain.repository

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.StepsMYM
import com.base.utils.CallBackListener

interface ContractDetailRepository {
    fun updateSteps(service: String, forceRefresh: Boolean, callback: CallBackListener<ResultEvent<StepsMYM>>)
    fun getSteps(): StepsMYM?
}
