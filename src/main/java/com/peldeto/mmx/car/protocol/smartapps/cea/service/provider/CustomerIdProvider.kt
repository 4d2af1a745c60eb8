/*
 * Wraps IAuthentManager.getCustomerID and turns its callback into a single CustomerIdResult passed
 * to the caller's lambda, logging each outcome. The lambda runs inside the authentication
 * callback, so it fires whenever the authentication layer answers.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.service.provider

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.CustomerIDCallback
import com.peldeto.mmx.utility.logger.util.Logger

/**
 * Encapsulates all interactions with MMX authentification layer
 * returns every information through a callback
 *
 */
class CustomerIdProvider(private val authent: IAuthentManager) : AuthProvider {

    override fun getCustomerID(result: (CustomerIdResult) -> Unit) {
        Logger.get().v(javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "getCustomerID", "getCustomerID")
        authent.getCustomerID(object : CustomerIDCallback {
            override fun onFailure(error: AMError) {
                Logger.get().w(javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "getCustomerID.onError", "code: ${error.code}, message: ${error.message}")
                // A failure is still reported as Success with customerId left null, so callers can
                // tell failure apart only by the null; the error code and message are only logged.
                result.invoke(CustomerIdResult.Success())
            }

            override fun onSuccess(customerId: String) {
                Logger.get().d(javaClass, "CAR_PROTOCOL_SMARTAPPS_CEA", "getCustomerID.onSuccess", "customerId: $customerId")
                result.invoke(CustomerIdResult.Success(customerId))
            }
        })
    }


}
