/*
 * Receives a request's outcome: an error, fresh data, or cached data.
 */
package com.obreno.mmx.bigdataconnector

import com.obreno.mmx.bigdataconnector.models.BDCError

interface BDCallback<T> {
    fun onFailure(error: BDCError)
    fun onSuccess(data: T)
    fun onCachedData(data: T)
}
