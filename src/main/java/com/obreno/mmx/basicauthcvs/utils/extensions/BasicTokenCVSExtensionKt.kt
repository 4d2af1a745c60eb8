/*
 * Maps a token response onto TokenCVS, copying its fields one to one.
 */
package com.obreno.mmx.basicauthcvs.utils.extensions

import com.obreno.mmx.basicauthcvs.api.model.TokenCVS
import com.obreno.mmx.basicauthcvs.api.response.BasicTokenCVSResponse
import java.util.Date

internal fun BasicTokenCVSResponse.toTokenCVS(): TokenCVS {
    // creationDate is the device clock at conversion time in epoch milliseconds. It does not come
    // from the response.
    return TokenCVS(
        accessToken = this.accessToken,
        refreshToken = this.refreshToken,
        idToken = this.idToken,
        scope = this.scope,
        type = this.tokenType,
        expiresIn = this.expiresIn,
        creationDate = Date().time
    )
}
