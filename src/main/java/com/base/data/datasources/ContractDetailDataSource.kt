/*
 * Declares a direct read of the current steps, which may be null, and a callback-based update by
 * service that can force a refresh.
 */
package com.base.data.datasources

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.StepsMYM
import com.base.utils.CallBackListener

abstract class ContractDetailDataSource {
    abstract fun getSteps(): StepsMYM?
    abstract fun updateSteps(
        service: String,
        forceRefresh: Boolean,
        callback: CallBackListener<ResultEvent<StepsMYM>>
    )
}
