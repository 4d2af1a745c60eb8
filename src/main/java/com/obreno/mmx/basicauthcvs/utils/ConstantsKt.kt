/*
 * Internal constants: two grant type strings and the component name that every logging helper
 * sends.
 */
package com.obreno.mmx.basicauthcvs.utils

internal const val GRANT_TYPE_PASSWORD      : String = "password"
internal const val GRANT_TYPE_REFRESH_TOKEN : String = "refresh_token"
internal const val COMPONENT_NAME           : String = "BasicCVS"
