/*
 * Forwards locale and culture reads and writes to CultureConfigurationService, and notifies the
 * application object when a culture has been saved.
 */
package com.base.framework.datasources.impl

import android.content.Context
import com.base.data.datasources.CultureConfigurationServiceDataSource
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.mym.MyMarqueApplication
import java.util.Locale

class CultureConfigurationServiceDataSourceImpl(
    private val cultureConfigService: CultureConfigurationService,
    private val applicationContext: Context
) : CultureConfigurationServiceDataSource {

    override fun getAvailableLocales(): MutableList<Locale>? {
        return cultureConfigService.getAvailableLocales()
    }

    override fun getCurrentLocale(): Locale {
        return cultureConfigService.currentLocale
    }

    override fun saveCulture(language: String, country: String?) {
        cultureConfigService.saveCulture(language, country)
    }

    override fun loadCultureFile(culture: String) {
        cultureConfigService.loadCultureFile(culture)
    }

    override fun getSavedCulture(): String {
        // A null saved culture becomes an empty string, while getSavedCountry returns the service
        // value unchanged.
        return cultureConfigService.savedCulture ?: ""
    }

    override fun getSavedCountry(): String {
        return cultureConfigService.savedCountry
    }

    /**
     * The cast requires the stored context to be the MyMarqueApplication instance; any other
     * Context throws ClassCastException.
     */
    override fun updateCultureSavedApplication() {
        (applicationContext as MyMarqueApplication).onCultureSaved()
    }

    override fun getSiteCode(): String {
        return cultureConfigService.siteCode
    }

    override fun getCountryCodeDevice(): String {
        return cultureConfigService.countryCodeDevice
    }
}
