/*
 * Declares reads and writes of the saved culture, country, site code and locale settings, plus
 * loading a culture file by name.
 */
package com.base.data.datasources

import java.util.Locale

interface CultureConfigurationServiceDataSource {

    fun getSavedCulture(): String
    fun getSavedCountry(): String
    fun getSiteCode(): String?
    fun getCurrentLocale(): Locale
    fun getAvailableLocales(): MutableList<Locale>?
    fun updateCultureSavedApplication()
    /**
     * country may be null, while language is required.
     */
    fun saveCulture(language: String, country: String?)
    fun getCountryCodeDevice(): String
    fun loadCultureFile(culture: String)

}
