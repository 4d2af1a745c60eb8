/*
 * Builds a CultureConfigurationService on the test application, initializes it and saves a
 * culture. It then checks the countries, site code, civilities, currencies, languages and units
 * the service reads for that culture. The last test checks the Brazilian CPF validator on its own.
 */
package com.peldeto.cultureconfigurationlib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.peldeto.cultureconfigurationinterfacelib.bo.CultureConfigurationCountryInfoBO;
import com.peldeto.cultureconfigurationinterfacelib.bo.Unit;
import com.peldeto.cultureconfigurationlib.util.CPFValidator;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The culture (country and language) chosen at first start, read from the raw resource cultures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CultureConfigurationServiceTest {

    /**
     * JUnit creates a new instance for each test, so this holds the default locale as it was when
     * that test began.
     */
    private final Locale initialLocale = Locale.getDefault();

    @Before
    public void startLogging() {
        // as the Application does at start
        Logger.get(RuntimeEnvironment.getApplication());
    }

    @After
    public void restoreLocale() {
        // Restoring the default locale keeps a change made during one test from reaching the next.
        Locale.setDefault(initialLocale);
    }

    private CultureConfigurationService serviceWithCulture(String culture) throws Exception {
        CultureConfigurationService service = new CultureConfigurationService(RuntimeEnvironment.getApplication());
        service.initialize();
        service.saveCulture(culture);
        return service;
    }

    @Test
    public void choosingACultureSavesItsSiteCodeAndOffersItsTitlesAndCurrencies() throws Exception {
        CultureConfigurationService service = serviceWithCulture("pt_BR");

        assertEquals(Arrays.asList("FR", "GB", "BE", "BR", "RE"), service.getAvailableCountry());
        assertEquals("pt_BR", service.getSavedCulture());
        // The saved culture pt_BR yields the site code AP_BR_ESP.
        assertEquals("AP_BR_ESP", service.getSiteCode());
        assertEquals(Arrays.asList("MR", "MRS"), service.getAvailableCivilities());
        // the country's own currency first, then the additional ones
        assertEquals(Arrays.asList("BRL", "USD"), service.getAvailableCurrenciesForSavedCountry());
        // Languages can be listed for any country code, not only the saved one: BE offers two.
        assertEquals(Arrays.asList("fr_BE", "nl_BE"), service.getAvailableLanguage("BE"));
    }

    @Test
    public void choosingAnotherCountryOffersItsOwnCurrencies() throws Exception {
        CultureConfigurationService service = serviceWithCulture("pt_BR");
        assertEquals(Arrays.asList("BRL", "USD"), service.getAvailableCurrenciesForSavedCountry());

        // Saving again on the same service switches the currency list from BRL and USD to GBP
        // alone, so the list follows the latest saved culture.
        service.saveCulture("en_GB");
        assertEquals(Arrays.asList("GBP"), service.getAvailableCurrenciesForSavedCountry());
    }

    @Test
    public void unitsComeFromTheCountryOrDefaultToMetric() throws Exception {
        CultureConfigurationCountryInfoBO gb = serviceWithCulture("en_GB").getCountryInfoForSavedCountry();
        // GB defaults to miles and miles per gallon, while BE stays on kilometres, litres per 100
        // km and a price per litre.
        assertEquals(Unit.MI, gb.getDefaultDistanceUnit());
        assertEquals(Unit.MPG, gb.getDefaultAverageConsumptionUnit());
        CultureConfigurationCountryInfoBO be = serviceWithCulture("fr_BE").getCountryInfoForSavedCountry();
        assertEquals(Unit.KM, be.getDefaultDistanceUnit());
        assertEquals(Unit.L100, be.getDefaultAverageConsumptionUnit());
        assertEquals(Unit.CURRENCY_PER_L, be.getDefaultPricePerConsumptionUnit());
    }

    @Test
    public void overseasDepartmentsShowTheirMessageAndUnknownCountriesHaveNoSiteCode() throws Exception {
        assertTrue(serviceWithCulture("fr_RE").isMessageDOM());
        CultureConfigurationService service = serviceWithCulture("fr_FR");
        assertFalse(service.isMessageDOM());
        // de_DE names a country absent from the list of FR, GB, BE, BR and RE.
        service.saveCulture("de_DE");
        // the culture is kept, the site code of the last known country stays
        assertEquals("de_DE", service.getSavedCulture());
        assertEquals("AP_FR_ESP", service.getSiteCode());
        // With no known country there are no civilities to offer.
        assertTrue(service.getAvailableCivilities().isEmpty());
    }

    @Test
    public void aBrazilianTaxNumberIsValidOnlyWithItsCheckDigits() {
        // A formatted number with correct check digits passes. Changing the last digit, repeating
        // one digit throughout, or dropping the dots and dash is each refused.
        assertTrue(CPFValidator.isValid("529.982.247-25"));
        assertFalse(CPFValidator.isValid("529.982.247-26"));
        assertFalse(CPFValidator.isValid("111.111.111-11"));
        assertFalse(CPFValidator.isValid("52998224725"));
    }
}
