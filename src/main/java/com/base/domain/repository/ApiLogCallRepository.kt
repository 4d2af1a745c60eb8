/*
 * Contract for reading and clearing logged API calls, both as suspending calls.
 */
package com.base.domain.repository

import com.peldeto.bouser.mym.bo.ApiCall

interface ApiLogCallRepository {
    suspend fun deleteApiLogCall(): Boolean
    suspend fun getApiLogCallList(): List<ApiCall>
}
