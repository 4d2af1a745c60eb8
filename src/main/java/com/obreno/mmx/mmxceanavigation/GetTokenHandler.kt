/*
 * Turns a supported protocol version into a token request: on invoke, the impl's token manager is
 * asked for a CEA token using the cea UIN, the car data and that version. Success opens a session
 * with the token, while failure converts the error and reports the pending requests as failed.
 */
package com.obreno.mmx.mmxceanavigation

import com.obreno.mmx.hutokenmanager.callbacks.CEATokenCallback
import com.obreno.mmx.hutokenmanager.manager.models.HUTError
import com.obreno.mmx.mmxceanavigation.util.debug
import com.obreno.mmx.mmxceanavigation.util.toMMXCeaNavError
import com.obreno.mmx.mmxceanavigation.util.warning

internal class GetTokenHandler(private val impl: MMXCEANavigationImpl, private val carData: String) : (Int) -> Unit {

    override fun invoke(supportedVersion: Int) {
        debug(impl.javaClass, "getToken", "supportedVersion: $supportedVersion")
        impl.tokenManager.getCEAToken(impl.cea.getUin(), carData, supportedVersion, object : CEATokenCallback {
            override fun onSuccess(token: String) {
                debug(javaClass, "getToken.getCEAYesToken.Success", "token received")
                // The same carData that built the token request is passed on, so the session
                // matches it.
                impl.openSession(token, carData)
            }

            override fun onFailure(error: HUTError) {
                warning(javaClass, "getToken.getCEAYesToken.Failure", error.toString())
                impl.pendingRequestsFailed(error.toMMXCeaNavError())
            }
        })
    }
}
