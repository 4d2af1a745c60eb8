/*
 * Gathers locale and culture settings from CultureConfigurationServiceDataSource together with two
 * other collaborators. ParametersRepository loads parameters, and BOUserServiceDataSource supplies
 * maintenance details and bus registration. No state is kept, and registerBus and unregisterBus
 * are forwarded separately, so pairing them is the caller's job.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.BOUserServiceDataSource
import com.base.data.datasources.CultureConfigurationServiceDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CultureConfigurationRepository
import com.base.domain.repository.ParametersRepository
import com.peldeto.bouser.mym.bo.MaintenanceValues
import java.util.Locale

class CultureConfigurationRepositoryImpl(private val cultureConfigServiceDataSource: CultureConfigurationServiceDataSource, private val parametersRepository: ParametersRepository, private val bOUserServiceDataSource: BOUserServiceDataSource) : CultureConfigurationRepository {
    /**
     * The non-null assertion turns a null list from the data source into a NullPointerException
     * here instead of handing null to callers.
     */
    override fun getCountries(): MutableList<Locale> {
        return cultureConfigServiceDataSource.getAvailableLocales()!!
    }

    override fun getCurrentLocale(): Locale {
        return cultureConfigServiceDataSource.getCurrentLocale()
    }

    /**
     * This only saves the pair; loadCultureFile and updateCultureSavedApplication are separate
     * calls that the caller sequences.
     */
    override fun saveCulture(language: String, country: String) {
        cultureConfigServiceDataSource.saveCulture(language, country)
    }

    override fun loadCultureFile(culture: String) {
        cultureConfigServiceDataSource.loadCultureFile(culture)
    }

    override fun getSavedCulture(): String {
        return cultureConfigServiceDataSource.getSavedCulture()
    }

    override fun updateCultureSavedApplication() {
        cultureConfigServiceDataSource.updateCultureSavedApplication()

    }

    /**
     * The result is delivered through the lambda rather than returned, as a ResultEvent wrapping
     * the list.
     */
    override fun getMaintenanceDetails(callback: (ResultEvent<List<MaintenanceValues>>) -> Unit) {
        bOUserServiceDataSource.getMaintenanceDetails(callback)
    }

    override fun getSavedCountry(): String {
        return cultureConfigServiceDataSource.getSavedCountry()
    }

    /**
     * Delegates to another repository rather than to a data source.
     */
    override fun loadParameters() {
        parametersRepository.loadParameters()
    }

    /**
     * Works like getCountries: a null site code from the source throws here.
     */
    override fun getSiteCode(): String {
        return cultureConfigServiceDataSource.getSiteCode()!!
    }

    override fun getCountryCodeDevice(): String {
        return cultureConfigServiceDataSource.getCountryCodeDevice()
    }

    override fun unregisterBus() {
        bOUserServiceDataSource.unregisterBus()
    }

    override fun registerBus() {
        bOUserServiceDataSource.registerBus()

    }
}
