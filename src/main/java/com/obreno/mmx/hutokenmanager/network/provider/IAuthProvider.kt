/*
 * Token fetches that hand their outcome to a TokenResult callback rather than returning it.
 */
package com.obreno.mmx.hutokenmanager.network.provider

import com.obreno.mmx.hutokenmanager.network.result.TokenResult

interface IAuthProvider {

    fun getCVSToken(result: (TokenResult) -> Unit)

    fun getOtp(result: (TokenResult) -> Unit)

}
