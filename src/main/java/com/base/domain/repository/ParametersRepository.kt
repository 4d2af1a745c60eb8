/*
 * Declares app parameters: API client credentials and base URL, several service URLs, a support
 * phone number and feature flags, plus loadParameters.
 */
package com.base.domain.repository

interface ParametersRepository {
    val pSAApiClientID: String
    val pSAApiClientSecret: String
    val pSAApiBaseURL: String
    val renvozoUrl: String
    /**
     * Unlike the client values and URLs above, this id is nullable. The URL getters below are
     * nullable too, so callers must handle absence.
     */
    val renvozoAccessId: String?
    val urlCodeSecure: String?
    val isPushNotifEnabled: Boolean
    val isPreTechnicalCheckEnabled: Boolean
    val assistanceBrandPhone: String?
    val isPrdvOnlyYou: Boolean
    val gdprAccengageWebview: String?
    val isCentralForfait: Boolean
    val isPrefereTotal: Boolean
    /**
     * Returns nothing, so callers read the results through the properties and getters in this
     * interface.
     */
    fun loadParameters()
    fun urlPrefereTotal(): String?
    fun urlCguControl(): String?
    fun urlForfait(): String?
    fun urlMiddleware(): String?
    fun urlPreferTotalLogo(): String?
}
