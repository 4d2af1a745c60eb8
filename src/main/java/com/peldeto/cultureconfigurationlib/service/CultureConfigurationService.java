package com.peldeto.cultureconfigurationlib.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.peldeto.cultureconfigurationinterfacelib.bo.CultureConfigurationCountryInfoBO;
import com.peldeto.cultureconfigurationinterfacelib.bo.Unit;
import com.peldeto.cultureconfigurationinterfacelib.exceptions.CountryNotAvailableException;
import com.peldeto.cultureconfigurationinterfacelib.exceptions.NoCountrySpecificationException;
import com.peldeto.cultureconfigurationinterfacelib.exceptions.NoCultureConfigFileException;
import com.peldeto.cultureconfigurationlib.R;
import com.peldeto.cultureconfigurationlib.util.CultureJSONFileParser;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * <p>
 * Culture Configuration Service Implementation. This Implementation gets data
 * from the cultures configuration file in the raw resources. It allows to load
 * a culture, get the information of a culture configuration and convert values
 * according to the units. It's the main class of the module, the UI uses it to
 * get the configuration information and load properties like locale.
 */
public class CultureConfigurationService {

    /**
     * Public message code for locale changes; not used in this class.
     */
    public static final int LOCALE_CHANGED = 70473;
    private static final String NAME_PREFERENCES = "CulturePreferences";
    private static final String KEY_CULTURE = "KEY_CULTURE";
    private static final String KEY_SITECODE = "KEY_SITECODE";
    private static final String COUNTRY_CODE_UK = "GB";

    /**
     * Multipliers: km to miles, and litres to imperial gallons.
     */
    private static final float ONE_KM_IN_MILE = 0.6213712f;
    private static final float ONE_LITER_IN_IMPERIAL_GALLON = 0.21996924f;
    private static final int CULTURES_JSON_RESOURCE_ID = R.raw.cultures;


	private List<CultureConfigurationCountryInfoBO> listCultureBO;

    private String countryCodeDevice;
    private String languageDevice;

    private Context context;
    //cache only valid for Country
    private CultureConfigurationCountryInfoBO countryInfoBO;
    /**
     * Defaults are metric and EUR until a setter changes them; nothing here loads them from the
     * configuration.
     */
    private Unit unitAverageConsumption;
    private Unit unitConsumption;
    private Unit unitDistance;
    private Unit unitPricePerConsumption;
    private String unitCurrency;

    private String countryCode;

	public CultureConfigurationService(Context context) {
        listCultureBO = new ArrayList<>();
        countryCodeDevice = Locale.getDefault().getCountry();
        languageDevice = Locale.getDefault().getLanguage();
        unitAverageConsumption = Unit.L100;
        unitConsumption = Unit.L;
        unitDistance = Unit.KM;
        unitPricePerConsumption = Unit.CURRENCY_PER_L;
        unitCurrency="EUR";
        this.context = context.getApplicationContext();
    }

	/**
	 * Parse the cultures.json configuration file. Store all these CultureConfigurationCountryInfoBO in a
	 * list
	 * 
	 * @throws NoCultureConfigFileException
	 */
	public void initialize() throws NoCultureConfigFileException{
		CultureJSONFileParser cFileParser = new CultureJSONFileParser(context, CULTURES_JSON_RESOURCE_ID);

        // Clears the cached country info so it is looked up again from the new list.
        countryInfoBO = null;
		listCultureBO = cFileParser.parse();
	}

	/**
	 * Based on thelocal parameter of the JVM Extract the local language A
	 * default country can be defined if not possible, return the default local
	 * 
	 * @throws CountryNotAvailableException
	 */
	private String getDefaultLanguageForCurrentCountry() throws CountryNotAvailableException {
        for (CultureConfigurationCountryInfoBO cultureConfigurationCountryInfoBO : listCultureBO) {
            if (cultureConfigurationCountryInfoBO.getCountryCode().equals(countryCodeDevice)) {
                if (cultureConfigurationCountryInfoBO.getCulture() == null || cultureConfigurationCountryInfoBO.getCulture().isEmpty()) {
                    throw new CountryNotAvailableException();
                } else {
                    return cultureConfigurationCountryInfoBO.getCulture().get(0);
                }
            }
        }
        throw new CountryNotAvailableException();
	}

	/**
	 * Check if the current culture can load according to the culture configuration file. Else
	 * it is not possible to make move this culture and it's necessary to try a
	 * default culture.
	 */
	private boolean isCurrentCultureAvailable() {
		for (CultureConfigurationCountryInfoBO cultureConfigurationCountryInfoBO : listCultureBO) {
			if (!cultureConfigurationCountryInfoBO.getCountryCode().equals(countryCodeDevice))
				continue;
			if (cultureConfigurationCountryInfoBO.getCulture() != null) {
				for (String s : cultureConfigurationCountryInfoBO.getCulture()) {
					// Matches the exact "language_COUNTRY" form from the device locale, e.g.
					// "fr_FR".
					if (s.equals(languageDevice + "_" + countryCodeDevice))
						return true;
				}
			}
			// Only the first entry with the device country is examined.
			break;
		}
		return false;
	}

	/**
	 * Based on the local parameter of the JVM Extract the local language And A
	 * default country set in the configuration file is a list of config
	 * bysupported country The System tries to get the configuration associated
	 * with the country defined by default, and uses the first default language
	 * description
	 * 
	 * @return
	 * @throws NoCultureConfigFileException
	 */
	private String getDefaultCultureForDefaultCountry() throws NoCultureConfigFileException{

        // The first entry in the file acts as the default country.
        if(listCultureBO.isEmpty()==false) {
            CultureConfigurationCountryInfoBO cultureConfigurationCountryInfoBO = listCultureBO.get(0);
            if (cultureConfigurationCountryInfoBO.getCulture() != null && !cultureConfigurationCountryInfoBO.getCulture().isEmpty())
                return cultureConfigurationCountryInfoBO.getCulture().get(0);
        }
        throw new NoCultureConfigFileException();
	}

	/**
	 * On the configuration file. Get all the countries available
	 * 
	 * @return list of the country codes of each config country
	 * @throws NoCountrySpecificationException 
	 */
	public List<String> getAvailableCountry() throws NoCountrySpecificationException {
		List<String> listCountry = new ArrayList<String>();
        for (CultureConfigurationCountryInfoBO cultureConfigurationCountryInfoBO : listCultureBO) {
            listCountry.add(cultureConfigurationCountryInfoBO.getCountryCode());
        }

		return listCountry;
	}
    /**
     * On the configuration file. Get all the locales available
     *
     * @return all available {@link Locale}
     */
    public List<Locale> getAvailableLocales(){
        // Loads the file on demand; if loading fails, the loop below runs over whatever list is
        // left.
        if(listCultureBO==null || listCultureBO.isEmpty()){
            try {
                initialize();
            } catch (NoCultureConfigFileException e) {
                Logger.get().e(this.context.getClass(), " ", "getAvailableCultureConfigBO", "No file available", e.getMessage());
            }
        }
        Set<Locale> listLocales = new HashSet<>();
        for (CultureConfigurationCountryInfoBO cultureConfigurationCountryInfoBO : listCultureBO) {
            // An entry with a null culture list is skipped, like the null checks elsewhere.
            if (cultureConfigurationCountryInfoBO.getCulture() == null)
                continue;
            for(String culture:cultureConfigurationCountryInfoBO.getCulture()){
                // Set removes duplicate locales, so the order is not defined.
                listLocales.add(new Locale(splitLanguage(culture), splitCountry(culture)));
            }

        }

        return new ArrayList<>(listLocales);
    }

	/**
	 * On the configuration file. Get all the languages available for countryCode
	 * parameter.
	 * 
	 * @return all available languages for a country
	 */
	public List<String> getAvailableLanguage(String countryCode) {
        for (CultureConfigurationCountryInfoBO cultureConfigurationCountryInfoBO : listCultureBO) {
            if (cultureConfigurationCountryInfoBO.getCountryCode().equals(countryCode)) {
                List<String> cultures = cultureConfigurationCountryInfoBO.getCulture();
                // Never returns null, and an unknown country gives an empty list.
                return cultures != null && !cultures.isEmpty() ? cultures : Collections.<String>emptyList();
            }
        }
        return Collections.emptyList();
	}

	/**
	 * Get all the languages available for the default saved country.
	 * 
	 * @return all available langages for default country saved
	 */
	public List<String> getAvailableLanguageForSavedCountry() {
		return getAvailableLanguage(splitCountry(getSavedCulture()));
	}

	/**
	 * Save in in preference the culture passed in language_countryCode format
	 * 
	 * @param culture
	 *            in language_countryCode format
	 */
	public void saveCulture(String culture) {
		saveCulture(splitLanguage(culture), splitCountry(culture));
	}

	/**
	 * Save in in preference the culture defined by the language and country
	 * 
	 * @param language
	 *            : language code like FR, EN...
	 * @param country
	 *            : country code like fr, en ...
	 */
	public void saveCulture(String language, String country) {
		Logger.get().d(this.context.getClass(), " ", "saveCulture", "language = " + language + ", country =" + country);
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME_PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_CULTURE, joinCulture(language, country));
		try {
			// The culture is still saved when no site code exists; only the site code key is left
			// unchanged.
			editor.putString(KEY_SITECODE, getSiteCodeForCountry(country));
		} catch (NoCountrySpecificationException e) {
            Logger.get().e(this.context.getClass(), " ", "saveCulture", "No country specification", e.getMessage());
		}

		// Synchronous commit, so the values are readable as soon as this returns.
		editor.commit();
		countryInfoBO = null;
	}

	/**
	 * Get the site code defined in the configuration file parameter based on
	 * the parameter passed.
	 * 
	 * @param countryCode
	 *            coutryCode
	 * @return the site code of the country
	 * @throws NoCountrySpecificationException
	 */
	public String getSiteCodeForCountry(String countryCode) throws NoCountrySpecificationException {
		if (countryCode != null) {
			try {
                if (listCultureBO.isEmpty()) {
                    initialize();
                }

                for (CultureConfigurationCountryInfoBO cultureConfigurationCountryInfoBO : listCultureBO) {
                    if (cultureConfigurationCountryInfoBO.getCountryCode().equals(countryCode)) {
                        return cultureConfigurationCountryInfoBO.getSiteCode();
                    }
                }
			} catch (NoCultureConfigFileException e) {
                Logger.get().e(this.context.getClass(), " ", "getSiteCodeForCountry", "Missing cultures.json file");
			}
		}
		throw new NoCountrySpecificationException();
	}

	/**
	 * Split the language from language_Country
	 * 
	 * @param culture
	 * @return
	 */
	public String splitLanguage(String culture) {
		if (culture != null)
			return culture.split("_")[0];
		return "";
	}

	/**
	 * Split the country from language_Country
	 * 
	 * @param culture
	 * @return
	 */
	public String splitCountry(String culture) {
		if (culture != null)
			return culture.split("_")[1];
		return "";
	}

	/**
	 * Get the saved culture
	 * 
	 * @return the culture saved
	 */
	public String getSavedCulture() {
		return context.getSharedPreferences(NAME_PREFERENCES, Context.MODE_PRIVATE).getString(KEY_CULTURE, null);
	}

	/**
	 * Get the saved site code for the culture
	 * 
	 * @return
	 */
	public String getSiteCode() {
		return context.getSharedPreferences(NAME_PREFERENCES, Context.MODE_PRIVATE).getString(KEY_SITECODE, null);
	}

	public void loadDefaultCultureFile() {
		// Runs initialize again on each call, which re-parses the file.
		Logger.get().d(this.context.getClass(), " ", "loadDefaultCultureFile", "Culture set Device culture : "+languageDevice + "_" + countryCodeDevice);
		try {
			initialize();
			if (isCurrentCultureAvailable()) {
				loadCultureFile(countryCodeDevice, languageDevice);
				saveCulture(languageDevice, countryCodeDevice);
				Logger.get().d(this.context.getClass(), " ", "loadDefaultCultureFile", "Culture set to device culture : "+languageDevice + "_" + countryCodeDevice);
			} else {
				Logger.get().d(this.context.getClass(), " ", "loadDefaultCultureFile", "No match in file for : "+languageDevice + "_" + countryCodeDevice);
			}
		} catch (NoCultureConfigFileException e) {
			Logger.get().e(this.context.getClass(), " ", "loadDefaultCultureFile", "No culture configuration file.", e.getMessage());
		}
	}

	/**
	 * Loads the configuration in the specified culture.
	 * 
	 * @param culture
	 *            : (language and country)
	 */
	public void loadCultureFile(String culture) {
		// The argument order is country, language to match the private overload.
		loadCultureFile(splitCountry(culture), splitLanguage(culture));
	}

	/**
	 * Perform loading with language + country .
	 * 
	 * @param country code: fr, it, en ...
	 * @param language code: fr, it, en ...
	 */
	private void loadCultureFile(String countryCode, String language) {
		Logger.get().d(this.context.getClass(), " ", "loadCultureFile", "language : " + language + "  country : " + countryCode);
        //Update the Locale regarding the language and the country
        Locale newLocale = new Locale(language, countryCode);
        // Changes the JVM-wide default locale, which later formatting and Locale.getDefault()
        // callers see.
        Locale.setDefault(newLocale);

        //update the context to provide right resources to activity & fragments
        CultureConfigurationContext.getInstance().setCurrentLocale(context, newLocale);
        this.countryCode = countryCode;
	}

	/**
	 * Join a language an a country in a culture.
	 * 
	 * @param language
	 *            : eg : fr, en, it
	 * @param country
	 *            : eg : fr, be, gb
	 * @return a culture according to language proposal : language_country
	 */
	public String joinCulture(String language, String country) {
		if (country == null || language == null) {
			return null;
		} else {
			return language + "_" + country;
		}
	}

	/**
	 * Extract the country from the culture stored
	 * 
	 * @return the country saved
	 */
	public String getSavedCountry() {
		return splitCountry(getSavedCulture());
	}

	/**
	 * Extract the coutnry from the culture available on the device
	 * 
	 * @return the country defined on the device
	 */
	public String getCountryCodeDevice() {
		return countryCodeDevice;
	}

    /**
     * Return the current locale used to display strings and perform locale specific format
     * @return the current locale
     */
    public Locale getCurrentLocale() {
        // Built from preferences rather than the applied locale, so it can differ until a culture
        // is saved.
        return new Locale(splitLanguage(getSavedCulture()), getSavedCountry());
    }

    /**
	 * @return list of available civilities.
	 */
	public List<String> getAvailableCivilities() {
		String countryCode = getSavedCountry();
		String key = getSavedCulture();
        for (CultureConfigurationCountryInfoBO cultureConfigurationCountryInfoBO : listCultureBO) {
            if (cultureConfigurationCountryInfoBO.getCountryCode().equalsIgnoreCase(countryCode)
                    && cultureConfigurationCountryInfoBO.getCivility() != null) {
                // Civilities are keyed by the full saved culture string and may be null when the
                // key is absent.
                return cultureConfigurationCountryInfoBO.getCivility().get(key);
            }
        }

		return Collections.emptyList();
	}

	public boolean isMessageDOM() {
		String countryCode = getSavedCountry();
        for (CultureConfigurationCountryInfoBO cultureConfigurationCountryInfoBO : listCultureBO) {
            if (cultureConfigurationCountryInfoBO.getCountryCode().equalsIgnoreCase(countryCode)) {
                return cultureConfigurationCountryInfoBO.isMessageDOM();
            }
        }
		return false;
	}

	/**
	 * @return if the current countryCode is UK
	 */
	public boolean isUK() {
        // The cached countryCode is filled but not used; the result always rereads the saved
        // country.
        if (TextUtils.isEmpty(countryCode)) {
			countryCode = getSavedCountry();
		}
		return COUNTRY_CODE_UK.equalsIgnoreCase(getSavedCountry());

	}

	/**
	 * Get the unconverted distance value
	 * @param value : the observed distance value from car
	 * @return the value in km according to the user units preferences
	 */
    public float getUnconvertedDistance(float value) {
		// Inverse of getConvertedDistance, e.g. 10 mi gives about 16.09 km.
		return Unit.MI == unitDistance ? value / (ONE_KM_IN_MILE) : value;
	}

	/**
	 * Get the converted distance value
	 * @param value : the distance value
	 * @return the value is km or mile according to the user units preferences
	 */
    public float getConvertedDistance(float value) {
		return Unit.MI == unitDistance ? value * (ONE_KM_IN_MILE) : value;
	}

	/**
	 * Get the distance unit
	 * @return the distance unit
	 */
    public Unit getDistanceUnit() {
		return unitDistance;
	}

	/**
	 * Get the converted speed value
	 * @param value : the speed value
	 * @return the speed in mph or kmph according to user units preferences
	 */
    public float getConvertedSpeed(float value) {
		// Speed reuses the distance unit: km/h becomes mph with the same factor.
		return Unit.MI == unitDistance ? value * (ONE_KM_IN_MILE) : value;
	}

	/**
	 * Get the converted average speed value
	 * @param distance : the total distance
	 * @param duration : the total duration
	 * @return average speed in mph or kmph according to user units preferences
	 */
    public float getConvertedAverageSpeed(float distance, float duration) {
		distance = Unit.MI == unitDistance ? distance * (ONE_KM_IN_MILE) : distance;
		// duration is in seconds so we divide it by 3600 to get h
		return distance / (duration / 3600);
	}

	/**
	 * Get the average speed unit
	 * @return the average speed unit
	 */
	public Unit getAverageSpeedUnit() {
		if(Unit.MI == unitDistance)
			return Unit.MPH;
		else return	Unit.KMH;
	}
	
	/**
	 * Get the converted average consumption value
	 * @param distance : the total distance
	 * @param consumption : the total consumption
	 * @return average consumption in mpg, km/l or l/100km
	 */
    public float getConvertedAverageConsumption(float distance, float consumption) {
		// Imperial MPG: 100 km on 5 l gives about 62.14 / 1.0998, roughly 56.5.
		if(Unit.MPG == unitAverageConsumption){
			distance *= ONE_KM_IN_MILE;
			consumption *= ONE_LITER_IN_IMPERIAL_GALLON;
			return distance / consumption;	
		} else if(Unit.KML == unitAverageConsumption){
			return distance / consumption;
		}
		// Falls back to l/100km for every other unit; e.g. 5 l over 100 km gives 5.0.
		consumption  *= 100;
		return consumption / distance;
	}

	/**
	 * Get the average consumption unit
	 * @return the average consumption unit
	 */
	public Unit getAverageConsumptionUnit() {
			return unitAverageConsumption;
	}
	
	/**
	 * Get the converted consumption value
	 * @param value : the consumption value
	 * @return the consumption in gal or l according to user units preferences
	 */
    public float getConvertedConsumption(float value) {
		value = Unit.GAL == unitConsumption ? value * (ONE_LITER_IN_IMPERIAL_GALLON) : value;
		return value;
	}

	/**
	 * Get the consumption unit
	 * @return the consumption unit
	 */
    public Unit getConsumptionUnit() {
		return unitConsumption;
	}
	
	/**
	 * Get the converted price per consumption unit value
	 * @param value : the price per consumption unit value
	 * @return the price per consumption unit value in EUR/l, USD/gal or GBP/gal according to user units preferences
	 */
    public float getConvertedPricePerConsumptionUnit(float value) {
		// Price per litre divided by litres per gallon gives price per gallon, e.g. 1.5/l becomes
		// about 6.82/gal.
		return Unit.CURRENCY_PER_GAL == unitPricePerConsumption ? value / (ONE_LITER_IN_IMPERIAL_GALLON ) : value;
	}
	
	/**
	 * Get the unconverted price per consumption unit value
	 * @param value : the price per consumption unit value
	 * @return the price per consumption unit value in EUR, USD or GBP according to user units preferences
	 */
    public float getUnconvertedPricePerConsumptionUnit(float value) {
		return Unit.CURRENCY_PER_GAL == unitPricePerConsumption ? value * (ONE_LITER_IN_IMPERIAL_GALLON) : value;
	}
	
	/**
	 * Format an address according to the country
	 * @param countryCode : current country code
	 * @param lines : address lines
	 * @param postCode : user post code
	 * @param city : user city
	 * @param state : user state
	 * @return an address formated according to the user country
	 */
    public String getLocalizedAddress(String countryCode, String lines, String postCode, String city, String state) {
		String address = "";

		if (lines != null) {
			address += lines + "\n";
		}
		if(postCode != null && city != null){
			// An explicit country wins; isUK is used only when the country code is null.
			if (countryCode != null && COUNTRY_CODE_UK.equalsIgnoreCase(countryCode) || countryCode == null && isUK()) {
				address += city + " " + postCode.toUpperCase();
			} else {
				address += postCode.toUpperCase() + " " + city;
			}
		}
		return address;
	}
	
	
	/**
     * Return the Localized name. It depends on the saved country
     *
     * @param contactFirstName the first name
     * @param contactLastName  the last name
     * @param isFamilyNameFirst display last name then first name
     * @return name formatted.
     */
    public String getLocalizedName(String contactFirstName, String contactLastName, boolean isFamilyNameFirst) {
		if (isFamilyNameFirst) {
			if ("JP".equalsIgnoreCase(getSavedCountry())) {
				// Appends an honorific for Japan when the family name comes first.
				return contactLastName + " " + contactFirstName + " 様";
			}
			return contactLastName + " " + contactFirstName;

		} else {
			return contactFirstName + " " + contactLastName;
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public List<String> getAvailableCurrenciesForSavedCountry(){
		// Caches the country info; the fallback below uses the current locale's currency, or the
		// unit currency when that locale has no country.
		if(countryInfoBO == null) {
			try {
				countryInfoBO = getCountryInfoForSavedCountry();
				// A saved country with no entry leaves the info null; the NPE is caught and the
				// fallback is used.
				return countryInfoBO.getAvailableCurrencies();
			} catch (Exception e) {
				Logger.get().e(this.context.getClass(), " ", "getAvailableCurrenciesForSavedCountry", "Missing cultures.json file");
				try {
					Currency currentCurrency = Currency.getInstance(getCurrentLocale());
					return Collections.singletonList(currentCurrency.getCurrencyCode());
				} catch (IllegalArgumentException iae) {
					return Collections.singletonList(unitCurrency);
				}
			} 
		} else {
			return countryInfoBO.getAvailableCurrencies();
		}
	}
	
	public CultureConfigurationCountryInfoBO getCountryInfoForSavedCountry() {
		if(countryInfoBO == null) {
			try {
				if (listCultureBO.isEmpty()) {
					initialize();
				}

                for (CultureConfigurationCountryInfoBO cultureConfigurationCountryInfoBO : listCultureBO) {
                    // Country codes compare case-insensitively here, unlike the exact equals in
                    // the other lookups.
                    if (cultureConfigurationCountryInfoBO.getCountryCode().equalsIgnoreCase(getSavedCountry())) {
                        countryInfoBO = cultureConfigurationCountryInfoBO;
                        break;
                    }
                }
				return countryInfoBO;		
			} catch (NoCultureConfigFileException e) {
				Logger.get().e(this.context.getClass(), " ", "getAvailableCurrenciesForSavedCountry", "Missing cultures.json file");	
			} 
		} 

        return countryInfoBO;
		
	}
	
	/**
	 * @return the unitAverageConsumption
	 */
	public Unit getUnitAverageConsumption() {
		return unitAverageConsumption;
	}

	/**
	 * @param unitAverageConsumption the unitAverageConsumption to set
	 */
	public void setUnitAverageConsumption(Unit unitAverageConsumption) {
		this.unitAverageConsumption = unitAverageConsumption;
	}

	/**
	 * @return the unitConsumption
	 */
	public Unit getUnitConsumption() {
		return unitConsumption;
	}

	/**
	 * @param unitConsumption the unitConsumption to set
	 */
	public void setUnitConsumption(Unit unitConsumption) {
		this.unitConsumption = unitConsumption;
	}

	/**
	 * @return the unitDistance
	 */
	public Unit getUnitDistance() {
		return unitDistance;
	}

	/**
	 * @param unitDistance the unitDistance to set
	 */
	public void setUnitDistance(Unit unitDistance) {
		this.unitDistance = unitDistance;
	}

	/**
	 * @return the unitPricePerConsumption
	 */
	public Unit getUnitPricePerConsumption() {
		return unitPricePerConsumption;
	}

	/**
	 * @param unitPricePerConsumption the unitPricePerConsumption to set
	 */
	public void setUnitPricePerConsumption(Unit unitPricePerConsumption) {
		this.unitPricePerConsumption = unitPricePerConsumption;
	}

	/**
	 * @return the unitCurrency
	 */
	public String getUnitCurrency() {
		return unitCurrency;
	}

	/**
	 * @param unitCurrency the unitCurrency to set
	 */
	public void setUnitCurrency(String unitCurrency) {
		this.unitCurrency = unitCurrency;
	}

}
