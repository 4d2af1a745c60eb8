/*
 * Models an outcome as either Success holding a non-null response or Failed holding a TCUError.
 */
package com.peldeto.mmx.tcu.interactors.models

import com.peldeto.mmx.tcu.utils.TCUError

sealed class InteractorResult<T> {
    data class Success<T : Any>(val response: T) : InteractorResult<T>()

    data class Failed<T>(val error: TCUError) : InteractorResult<T>()
}
