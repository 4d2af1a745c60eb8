/*
 * Contract for locale and culture settings. It loads a culture file, saves and reads the chosen
 * language and country, and reports the device country and available locales. It also fetches
 * maintenance values through a callback.
 */
package com.base.domain.repository

import com.base.domain.entities.ResultEvent
import com.peldeto.bouser.mym.bo.MaintenanceValues
import java.util.Locale

interface CultureConfigurationRepository {
    fun loadCultureFile(culture: String)
    fun getSiteCode(): String
    fun getCurrentLocale(): Locale
    fun getCountries(): List<Locale>
    fun saveCulture(language: String, country: String)
    fun updateCultureSavedApplication()
    fun getSavedCountry(): String
    fun getCountryCodeDevice(): String
    fun getSavedCulture(): String
    fun getMaintenanceDetails(callback: (ResultEvent<List<MaintenanceValues>>) -> Unit)
    fun loadParameters()
    fun registerBus()
    fun unregisterBus()
}
