/*
 * Loads a list of merged contract records on Dispatchers.Default and publishes the use case's
 * result, wrapped in an Event, through a LiveData that observers read via contractsV2.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.ResultEvent
import com.base.domain.usecases.ContractUseCase
import com.base.view.Event
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.bouser.mym.bo.UserContractMergeBO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContractViewModel (private val contractUseCase: ContractUseCase) : BaseActivityViewModel() {
    private val _contractsV2 = MutableLiveData<Event<ResultEvent<List<UserContractMergeBO>>>>()
    val contractsV2: LiveData<Event<ResultEvent<List<UserContractMergeBO>>>> get() = _contractsV2
    fun getContractsV2(refreshSamsCache : Boolean = true) {
        launch {
            withContext(Dispatchers.Default) {

                // The Boolean is passed on as an Int flag: true, the default, becomes 1 and false
                // becomes 0.
                val resultEvent = contractUseCase.getContracts(if (refreshSamsCache) 1 else 0)
                // postValue is used rather than value because this runs off the main thread.
                _contractsV2.postValue(Event(resultEvent))

            }
        }
    }
}
