/*
 * Serves the contact fragment. It loads the preferred dealer in the background and publishes it
 * through LiveData. The dealer-locator flag, help phone and contact origin are read straight from
 * the use cases on the calling thread.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.usecases.ContactUseCase
import com.base.domain.usecases.DealerUseCase
import com.base.view.fragments.BaseFragmentViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContactFragmentViewModel(private val dealerUseCase: DealerUseCase, private val contactUseCase: ContactUseCase) : BaseFragmentViewModel() {

    private val _preferredDealerApv = MutableLiveData<DealerMYM>()
    val preferredDealerApv: LiveData<DealerMYM> = _preferredDealerApv

    fun getPreferredDealerApv(userEmail: String, type: EnumBusinessMYM) {
        launch {
            withContext(Dispatchers.IO) {
                // This runs on an IO thread, so postValue is needed. It hands the dealer to
                // observers on the main thread, where setValue would be required.
                _preferredDealerApv.postValue(dealerUseCase.getPreferredDealer(userEmail, type))
            }
        }
    }

    fun isDealerLocatorEnabled(): Boolean {
        return dealerUseCase.isDealerLocatorEnable()
    }

    fun getPhoneHelp(): String {
        return contactUseCase.phoneHelp
    }

    fun getContactFrom(): String {
        return contactUseCase.contactFrom
    }
}
