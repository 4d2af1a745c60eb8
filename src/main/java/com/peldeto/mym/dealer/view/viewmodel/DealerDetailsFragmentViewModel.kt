/*
 * Runs the add and remove favourite-dealer actions through the use case inside launch and
 * publishes each result, wrapped in an Event, to LiveData the fragment observes, with a separate
 * stream for each action.
 */
package com.peldeto.mym.dealer.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.ResultEvent
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.dealer.domain.usecases.DealerDetailsUseCase

class DealerDetailsFragmentViewModel(private val dealerDetailsUseCase: DealerDetailsUseCase) :
    BaseFragmentViewModel() {

    private val _isFavDealerAdded = MutableLiveData<Event<ResultEvent<Boolean>>>()
    @JvmField
    val isFavDealerAdded: LiveData<Event<ResultEvent<Boolean>>> = _isFavDealerAdded

    private val _isFavDealerRemoved = MutableLiveData<Event<ResultEvent<Boolean>>>()
    @JvmField
    val isFavDealerRemoved: LiveData<Event<ResultEvent<Boolean>>> = _isFavDealerRemoved

    fun addUserPreferredDealer(dealerBO: DealerBO) {
        launch {
            // A new Event is built on every call, so repeating the same dealer still emits a fresh
            // value.
            _isFavDealerAdded.value = Event(dealerDetailsUseCase.addUserPreferredDealer(dealerBO))
        }
    }

    fun removeUserPreferredDealer(dealerBO: DealerBO) {
        launch {
            _isFavDealerRemoved.value = Event(dealerDetailsUseCase.removeUserPreferredDealer(dealerBO))
        }
    }
}
