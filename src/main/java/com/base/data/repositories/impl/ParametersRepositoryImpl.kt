package com.base.data.repositories.impl

import com.base.domain.repository.ParametersRepository
import com.peldeto.mym.Parameters

/**
 * Several nullable parameters are turned into an empty string so callers always get a non-null
 * String; the others are returned as they are.
 */
class ParametersRepositoryImpl(private val parameters: Parameters) : ParametersRepository {
    override fun getAssistanceBrandPhone(): String = parameters.assistanceBrandPhone
    override fun getGdprAccengageWebview() = parameters.gdprAccengageWebview ?: ""
    override fun isPushNotifEnabled(): Boolean = parameters.isPushNotifEnabled()
    /**
     * toString() never yields null; a null urlForfait becomes the text "null", not an empty
     * string.
     */
    override fun urlForfait() = parameters.urlForfait.toString()
    override fun getPSAApiClientID() = parameters.psaApiClientID ?: ""
    override fun getPSAApiClientSecret() = parameters.psaApiClientSecret ?: ""
    override fun getRenvozoAccessId(): String = parameters.renvozoAccessId
    override fun getRenvozoUrl() = parameters.renvozoUrl ?: ""
    override fun isCentralForfait() = parameters.isCentralForfait
    override fun isPrdvOnlyYou() = parameters.isPrdvOnlyYou
    override fun isPrefereTotal() = parameters.isPrefereTotal
    override fun getUrlCodeSecure(): String = parameters.urlCodeSecure
    override fun urlPreferTotalLogo(): String = parameters.urlPreferTotalLogo
    override fun urlPrefereTotal(): String = parameters.urlPrefereTotal
    override fun isPreTechnicalCheckEnabled() = parameters.isPreTechnicalCheckEnabled
    override fun urlCguControl(): String = parameters.urlCguControl
    override fun urlMiddleware(): String = parameters.urlMiddleware

    /**
     * Values read before load() may not reflect loaded parameters, so call this first.
     */
    override fun loadParameters() = parameters.load()
}
