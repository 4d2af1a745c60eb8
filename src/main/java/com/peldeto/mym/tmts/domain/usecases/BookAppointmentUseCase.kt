/*
 * Exposes two appointment-booking flags read directly from shared preferences. getOperationBO
 * returns a new empty list on each call.
 */
package com.peldeto.mym.tmts.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository
import com.peldeto.bouser.mym.bo.OperationBO

class BookAppointmentUseCase(private val sharedPreferenceRepository: SharedPreferenceRepository) {

    fun getOperationBO(): List<OperationBO> {
        return ArrayList()
    }

    fun isPrdvNative(): Boolean {
        return sharedPreferenceRepository.isPrdvNative
    }

    fun isPrdvActive(): Boolean {
        return sharedPreferenceRepository.isPrdvActive
    }

}
