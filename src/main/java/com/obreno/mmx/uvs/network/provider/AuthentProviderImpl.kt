/*
 * Adapts an IAuthentManager to AuthProvider. Each callback method wraps the manager's callback
 * interface in an anonymous object and maps onSuccess and onFailure to the matching sealed result,
 * logging failures as warnings. The synchronous getters delegate straight to the manager's
 * properties and methods. Only token failures are converted to UVSError; phone and activation
 * failures pass the raw AMError on.
 */
package com.obreno.mmx.uvs.network.provider

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.AMDeviceStatusCallback
import com.obreno.mmx.authent.callbacks.CVSTokenCallback
import com.obreno.mmx.authent.callbacks.TrustedPhoneNumberCallback
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.uvs.network.result.ActivatedDeviceResult
import com.obreno.mmx.uvs.network.result.TokenResult
import com.obreno.mmx.uvs.network.result.TrustedPhoneResult
import com.obreno.mmx.uvs.utils.extensions.toUVSError
import com.obreno.mmx.uvs.utils.extensions.verbose
import com.obreno.mmx.uvs.utils.extensions.warning

class AuthentProviderImpl(private val authent: IAuthentManager) : AuthProvider {

    /**
     * Failures are converted with toUVSError because TokenResult.Failed only holds a UVSError.
     */
    override fun getCVSToken(result: (TokenResult) -> Unit) {
        verbose("getCVSToken", "")
        authent.getCVSToken(object : CVSTokenCallback {
            override fun onSuccess(token: String) {
                result(TokenResult.Success(token))
            }
            override fun onFailure(error: AMError) {
                warning("cvsToken::onFailure", "error: $error")
                result(TokenResult.Failed(error.toUVSError()))
            }
        })
    }

    override fun getTrustedPhoneNumber(result: (TrustedPhoneResult) -> Unit) {
        authent.getTrustedPhoneNumber(object : TrustedPhoneNumberCallback {
            override fun onSuccess(phoneNumber: String?) {
                // A null phone number from the manager becomes an empty string, so Success here
                // carries a non-null String.
                result(TrustedPhoneResult.Success(phoneNumber.orEmpty()))
            }

            override fun onFailure(error: AMError) {
                warning("trustedPhoneNumber::onFailure", "error: $error")
                // Passes the AMError on unchanged, unlike the token path.
                result(TrustedPhoneResult.Failed(error))
            }
        })
    }

    override fun isDeviceActivated(result: (ActivatedDeviceResult) -> Unit) {
        verbose("isDeviceActivated", "")
        authent.isDeviceActivated(object : AMDeviceStatusCallback {
            // An isActivated value of false still counts as Success; only onFailure yields Failed.
            override fun onSuccess(isActivated: Boolean) {
                result(ActivatedDeviceResult.Success(isActivated))
            }
            override fun onFailure(error: AMError) {
                warning("isDeviceActivated::onFailure", "error: $error")
                result(ActivatedDeviceResult.Failed(error))
            }
        })
    }

    /**
     * Read from the manager on each call; nothing is cached here.
     */
    override fun getBrand(): Brand? = authent.brand

    override fun getUserLogin(): String? = authent.userLogin

    override fun isDeviceActivated(): Boolean = authent.isDeviceActivated()
}
