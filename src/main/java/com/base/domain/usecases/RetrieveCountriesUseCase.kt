/*
 * Supplies the country locales from the culture configuration repository, sorted by a display
 * title, and finds the current locale's index in that sorted list, which is rebuilt on each call.
 */
package com.base.domain.usecases

import com.base.domain.repository.CultureConfigurationRepository
import java.util.Collections
import java.util.Locale

class RetrieveCountriesUseCase(private val cultureConfigurationRepository: CultureConfigurationRepository) {



    /**
     * this method to get countries list
     */
    fun getCountriesList(): MutableList<Locale> {
        // The sort reorders this list in place, so it must be mutable.
        return sortList(cultureConfigurationRepository.getCountries() as MutableList<Locale>)
    }

    /**
     * this method get Current Locale
     */
    fun getCurrentLocale(): Locale {
        return cultureConfigurationRepository.getCurrentLocale()
    }

    /**
     * this method get selected position
     */
    fun getLocalePosition(): Int {
        val currentLocale = getCurrentLocale()
        val locales = getCountriesList()
        var pos = -1
        var i = 0
        for (locale in locales) {
            // Only the current locale's country is trimmed; a later match overwrites an earlier
            // one, and -1 stays when none matches.
            if (locale.country.equals(currentLocale.country.trim(), ignoreCase = true) && locale.language.equals(currentLocale.language, ignoreCase = true)) {
                pos = i
            }
            i++
        }
        return pos
    }

    /**
     * this method to get saved culture language
     */
    fun getSavedCulture() : String {
        return cultureConfigurationRepository.getSavedCulture()
    }


    /**
     * this method to sort Locale list
     */

    private fun sortList(locales: MutableList<Locale>): MutableList<Locale> {
        Collections.sort(locales,
            kotlin.Comparator { o1, o2 ->
                val locale1 = o1?.getDisplayName(o1)?.replace("(", " ")?.replace(")", "")?.split("  ")?.toTypedArray()
                val locale2 = o2?.getDisplayName(o2)?.replace("(", " ")?.replace(")", "")?.split("  ")?.toTypedArray()
                // For fr-FR the display name français (France) becomes français  France, splits
                // into [français, France] and gives the title France français, so entries order by
                // country and then by language.
                val title1 = (if (locale1 != null) locale1[1] else "") + " " + (if (locale1 != null) locale1[0] else "")
                val title2 = (if (locale2 != null) locale2[1] else "") + " " + (if (locale2 != null) locale2[0] else "")
                title1.compareTo(title2)
            })
        return locales
    }


}
