/*
 * Exposes app configuration from a Parameters object as properties and functions that read it
 * afresh on every access. Several nullable string parameters are turned into empty strings so
 * callers always get a String. The others pass through as Parameters types them.
 */
package com.base.data.repositories.impl

import com.base.domain.repository.ParametersRepository
import com.peldeto.mym.Parameters

class ParametersRepositoryImpl(private val parameters: Parameters) : ParametersRepository {
    override val assistanceBrandPhone: String get() = parameters.assistanceBrandPhone
    /**
     * The ?: "" fallback is used here, on the three psaApi values and on renvozoUrl; the other
     * strings are passed through without it.
     */
    override val gdprAccengageWebview get() = parameters.gdprAccengageWebview ?: ""
    override val isPushNotifEnabled: Boolean get() = parameters.isPushNotifEnabled()
    /**
     * toString() gives a String whatever type the urlForfait parameter holds.
     */
    override fun urlForfait() = parameters.urlForfait.toString()
    override val pSAApiClientID get() = parameters.psaApiClientID ?: ""
    override val pSAApiClientSecret get() = parameters.psaApiClientSecret ?: ""
    override val pSAApiBaseURL get() = parameters.psaApiBaseURL ?: ""
    override val renvozoAccessId: String get() = parameters.renvozoAccessId
    override val renvozoUrl get() = parameters.renvozoUrl ?: ""
    override val isCentralForfait get() = parameters.isCentralForfait
    override val isPrdvOnlyYou get() = parameters.isPrdvOnlyYou
    override val isPrefereTotal get() = parameters.isPrefereTotal
    override val urlCodeSecure: String get() = parameters.urlCodeSecure
    override fun urlPreferTotalLogo(): String = parameters.urlPreferTotalLogo
    override fun urlPrefereTotal(): String = parameters.urlPrefereTotal
    override val isPreTechnicalCheckEnabled get() = parameters.isPreTechnicalCheckEnabled
    override fun urlCguControl(): String = parameters.urlCguControl
    override fun urlMiddleware(): String = parameters.urlMiddleware

    /**
     * Delegates to Parameters.load and returns its result unchanged.
     */
    override fun loadParameters() = parameters.load()
}
