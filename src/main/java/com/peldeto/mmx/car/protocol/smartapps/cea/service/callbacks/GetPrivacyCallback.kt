/*
 * Result hooks for a privacy request: Int value or error.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks

interface GetPrivacyCallback {
    fun onSuccess(value: Int)
    fun onError(code: Int, message: String)
}
