/*
 * Declares authentication lookups: three report a sealed result through a callback, and three
 * return values directly.
 */
package com.obreno.mmx.uvs.network.provider

import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.uvs.network.result.ActivatedDeviceResult
import com.obreno.mmx.uvs.network.result.TokenResult
import com.obreno.mmx.uvs.network.result.TrustedPhoneResult

interface AuthProvider {
    fun getCVSToken(result: (TokenResult) -> Unit)
    fun getTrustedPhoneNumber(result: (TrustedPhoneResult) -> Unit)
    fun isDeviceActivated(result: (ActivatedDeviceResult) -> Unit)
    fun getBrand(): Brand?
    fun getUserLogin(): String?
    fun isDeviceActivated(): Boolean
}
