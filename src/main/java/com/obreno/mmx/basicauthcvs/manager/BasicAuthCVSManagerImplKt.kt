/*
 * Holds shared constants; DEFAULT_SCOPE replaces a missing or blank scope.
 */
package com.obreno.mmx.basicauthcvs.manager

const val PATH_ISS = ":443/am/oauth2"

const val DEFAULT_SCOPE = "openid profile"
