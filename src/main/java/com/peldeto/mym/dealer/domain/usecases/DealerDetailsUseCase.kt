/*
 * Keeps the user's preferred dealer in step between the backend and the local dealer store. Each
 * public method first converts the dealer, calls the backend through DealerDetailsRepository, then
 * updates DealerRepository depending on the outcome: a Success carrying true writes the local
 * change, and certain failure codes also drop the local copy. Work runs on Dispatchers.Default,
 * and the backend call always comes before any local write.
 */
package com.peldeto.mym.dealer.domain.usecases

import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.toMym
import com.base.domain.repository.DealerRepository
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.dealer.domain.repository.DealerDetailsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DealerDetailsUseCase (
    private val dealerDetailsRepository: DealerDetailsRepository,
    private val dealerRepository: DealerRepository
){
    suspend fun addUserPreferredDealer(dealer: DealerBO?):ResultEvent<Boolean>{
       return withContext(Dispatchers.Default){
           // A null dealer returns Success(false) without touching the backend or the local store.
           val newDealer = dealer?.toMym() ?: return@withContext ResultEvent.Success(false)
           val siteGeoId = dealer.id
            siteGeoId.let {
                // A null or empty id also returns Success(false) before any backend call.
                if(siteGeoId.isNullOrEmpty()){
                    return@withContext ResultEvent.Success(false)
                }
                val result = dealerDetailsRepository.addUserPreferredDealer(siteGeoId)
                when (result) {
                    is ResultEvent.Success -> {
                        if(result.value){
                            addDealerLocally(newDealer)
                        }
                    }
                    is ResultEvent.Failure -> {
                        // 151: the backend rejected the dealer, drop the local copy
                        if(result.errorCode == 151){
                            dealerRepository.removeUserPreferredDealer(newDealer)
                        }
                        // Every failure is handed back to the caller, whether or not the local
                        // copy was dropped.
                        return@withContext result
                    }
                }
            }
            ResultEvent.Success(true)
        }
    }
    private suspend fun addDealerLocally(dealerMYM:DealerMYM){
        dealerMYM.business.let {
            // A null business falls back to UNDEFINED; existing preferred dealers of that type are
            // deleted first, then the new dealer is added.
            dealerRepository.deleteUserPreferredDealersByType(it ?: EnumBusinessMYM.UNDEFINED)
            dealerRepository.addUserPreferredDealer(dealerMYM)
        }
    }
    suspend fun removeUserPreferredDealer(dealer: DealerBO?):ResultEvent<Boolean>{
        return withContext(Dispatchers.Default) {
            val removedDealer = dealer?.toMym() ?: return@withContext ResultEvent.Success(false)
            // No id is sent to the backend; the dealer argument only names the local entry to
            // remove.
            val result = dealerDetailsRepository.removeUserPreferredDealer()
                when (result) {
                    is ResultEvent.Success -> {
                        if(result.value){
                            dealerRepository.removeUserPreferredDealer(removedDealer)
                        }
                    }
                    is ResultEvent.Failure -> {
                        // 153 / 150: the dealer is no longer preferred on the backend, drop the local copy
                        if(result.errorCode == 153 || result.errorCode==150){
                            dealerRepository.removeUserPreferredDealer(removedDealer)
                            return@withContext result
                        }
                        else{
                            return@withContext result
                        }
                    }
                }
            ResultEvent.Success(true)
            }
        }

}
