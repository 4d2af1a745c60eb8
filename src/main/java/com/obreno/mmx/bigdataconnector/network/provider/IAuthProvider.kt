/*
 * Contract for obtaining a CVS token, delivered to a TokenResult callback.
 */
package com.obreno.mmx.bigdataconnector.network.provider

import com.obreno.mmx.bigdataconnector.network.result.TokenResult

interface IAuthProvider {

    fun getCVSToken(result: (TokenResult) -> Unit)

}
