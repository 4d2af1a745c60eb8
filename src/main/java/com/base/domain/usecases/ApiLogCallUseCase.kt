/*
 * Exposes the repository's list of logged API calls and its deletion as suspend calls, forwarding
 * each unchanged.
 */
package com.base.domain.usecases

import com.base.domain.repository.ApiLogCallRepository
import com.peldeto.bouser.mym.bo.ApiCall

class ApiLogCallUseCase(private val apiLogCallRepository: ApiLogCallRepository) {
    suspend fun getApiLogCallList(): List<ApiCall> = apiLogCallRepository.getApiLogCallList()
    suspend fun deleteApiLogCall(): Boolean = apiLogCallRepository.deleteApiLogCall()
}
