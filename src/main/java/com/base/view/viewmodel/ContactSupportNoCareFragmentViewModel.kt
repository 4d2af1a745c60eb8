/*
 * Exposes the support phone number and the DS brand check to a support screen by reading both
 * directly from the two injected use cases, with nothing cached.
 */
package com.base.view.viewmodel

import com.base.domain.usecases.ContactUseCase
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.fragments.BaseFragmentViewModel

class ContactSupportNoCareFragmentViewModel(private val contactUseCase : ContactUseCase,
												private val getCurrentBrandUseCase: GetCurrentBrandUseCase) : BaseFragmentViewModel() {

    fun getPhoneHelp(): String {
        return contactUseCase.phoneHelp
    }
    fun isDS(): Boolean{
        return getCurrentBrandUseCase.isDS()
    }
}
