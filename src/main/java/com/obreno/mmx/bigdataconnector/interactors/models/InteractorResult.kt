/*
 * Represents an interactor outcome: a non-null response on success, or a BDCError on failure.
 */
package com.obreno.mmx.bigdataconnector.interactors.models

import com.obreno.mmx.bigdataconnector.models.BDCError

sealed class InteractorResult<T> {
    data class Success<T : Any>(val response: T) : InteractorResult<T>()
    data class Failed<T>(val error: BDCError) : InteractorResult<T>()
}
