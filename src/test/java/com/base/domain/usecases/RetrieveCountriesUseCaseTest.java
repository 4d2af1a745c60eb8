/*
 * Checks the country picker: the locales the repository gives come back sorted by each country's
 * name in its own language, and the current locale is found in that sorted list. A proxy
 * repository supplies only the list and the current locale.
 */
package com.base.domain.usecases;

import static org.junit.Assert.assertEquals;

import com.base.domain.repository.CultureConfigurationRepository;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** The country choice: the list is ordered by country name in its own language, and the current locale is found in it. */
public class RetrieveCountriesUseCaseTest {

    /**
     * Any other repository call throws, so these tests also prove the use case needs only these
     * two answers.
     */
    private static RetrieveCountriesUseCase useCase(List<Locale> countries, Locale current) {
        CultureConfigurationRepository repository = (CultureConfigurationRepository) Proxy.newProxyInstance(
                CultureConfigurationRepository.class.getClassLoader(), new Class[]{CultureConfigurationRepository.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getCountries": return countries;
                        case "getCurrentLocale": return current;
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                });
        return new RetrieveCountriesUseCase(repository);
    }

    @Test
    public void countriesAreSortedByTheirOwnNameAndTheCurrentOneIsFound() {
        Locale france = new Locale("fr", "FR");
        Locale germany = new Locale("de", "DE");
        Locale spain = new Locale("es", "ES");
        RetrieveCountriesUseCase useCase = useCase(new ArrayList<>(Arrays.asList(france, spain, germany)), spain);

        // Deutschland, España, France.
        assertEquals(Arrays.asList(germany, spain, france), useCase.getCountriesList());
        // Position 1 is the index of Spain in the sorted list: Deutschland, España, France.
        assertEquals(1, useCase.getLocalePosition());
    }

    @Test
    public void theCurrentLocaleMatchesOnCountryAndLanguageOnly() {
        Locale belgianFrench = new Locale("fr", "BE");
        Locale belgianDutch = new Locale("nl", "BE");
        List<Locale> countries = new ArrayList<>(Arrays.asList(belgianFrench, belgianDutch));

        // German with country BE is not in the list, so the position is -1: the country alone does
        // not match, the language must too.
        assertEquals(-1, useCase(countries, new Locale("de", "BE")).getLocalePosition());
        // Locale lower-cases the language to "nl", but the country stays padded with spaces; the
        // position found must still point at Dutch Belgium in the sorted list, so the country is
        // compared without the surrounding spaces.
        int dutch = useCase(countries, new Locale("NL", " BE ")).getLocalePosition();
        assertEquals(belgianDutch, useCase(countries, belgianDutch).getCountriesList().get(dutch));
    }
}
