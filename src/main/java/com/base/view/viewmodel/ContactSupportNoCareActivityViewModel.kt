/*
 * Reports, through the brand use case, whether the current brand is DS.
 */
package com.base.view.viewmodel

import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.activities.BaseActivityViewModel

class ContactSupportNoCareActivityViewModel(private val brandUseCase: GetCurrentBrandUseCase) : BaseActivityViewModel() {

    fun isDs() = brandUseCase.isDS()
}
