/*
 * Loads a JSON document from the app's raw resources into a string when the object is built,
 * looking it up either by resource name or by id. parse() then turns that string into one
 * CultureConfigurationCountryInfoBO per top-level key. Each key is taken as the country code, and
 * its object supplies siteCode, messageDOM and a languages array. parseCivility and parseUnits
 * then fill the optional civility map, the currency list and the default units. A failed load
 * leaves the stored string null, which parse() reports as an empty list, and any exception while
 * parsing also empties the result, so callers get every country or none.
 */
package com.peldeto.cultureconfigurationlib.util;

import android.content.Context;
import android.content.res.Resources;

import com.peldeto.cultureconfigurationinterfacelib.bo.CultureConfigurationCountryInfoBO;
import com.peldeto.cultureconfigurationinterfacelib.bo.Unit;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class used to parse the country information Json files located in the raw resources.
 */

public class CultureJSONFileParser
{

    /**
     * Raw text read once by a constructor; it is null when the resource could not be found or
     * read. parse() rebuilds its objects from this string on every call, so repeated calls return
     * fresh lists.
     */
    private String jsonAsString;

    /**
     * Resolves the raw resource by its name and reads it at once; a failure is logged and leaves
     * jsonAsString null instead of throwing.
     */
    public CultureJSONFileParser(final Context context,final String filename)
    {
        jsonAsString=loadJSONfromRawResources(context.getApplicationContext(),filename);
    }
    /**
     * Same as the name-based constructor, but it skips the name lookup and opens the given raw
     * resource id directly.
     */
    public CultureJSONFileParser(final Context context,final int resourceInt)
    {
        jsonAsString=loadJSONfromRawResources(context.getApplicationContext(),resourceInt);
    }
    /**
     * Reads the whole stream into one buffer sized by available() and decodes it as UTF-8. It
     * returns null only when an IOException occurs; a read of zero or fewer bytes is just logged,
     * and the buffer is still decoded and returned.
     */
    private String readFile(InputStream inputStream) {
            try {
                /* Read the file content and store it into a byte array */
                byte[] buffer = new byte[inputStream.available()];
                if (inputStream.read(buffer) <= 0) {
                    Logger.get().e(getClass()," ", "readFile", "Could not read file");
                }
                // Closed before decoding, so the returned String no longer depends on the stream.
                inputStream.close();
                // byte buffer into a string
                return new String(buffer, "UTF-8");
            } catch (IOException e) {
                Logger.get().e(getClass()," ", "readFile", "An error occured =>", e);
            }
        return null;
    }

    /**
     * Parse the loaded Json content.
     */
    public List<CultureConfigurationCountryInfoBO> parse() {
        // Filled country by country; it stays empty when jsonAsString is null.
        List<CultureConfigurationCountryInfoBO> cultureConfigurationCountryInfoBOs =
                new ArrayList<>();
        if (jsonAsString != null) {
            try {
                /* Read and parse the JSON file */
                JSONObject countryInfoFileContentAsJSONObject = new JSONObject(jsonAsString);
                // Each top-level key is a country code whose value must be a JSON object, and the
                // order of the result follows this iterator.
                Iterator<String> iterator = countryInfoFileContentAsJSONObject.keys();
                while (iterator.hasNext()) {
                    CultureConfigurationCountryInfoBO cultureConfigurationCountryInfoBO = new CultureConfigurationCountryInfoBO();
                    String country = iterator.next(); // countryCode
                    JSONObject countryConfObj = countryInfoFileContentAsJSONObject.getJSONObject(country);
                    cultureConfigurationCountryInfoBO.setCountryCode(country);
                    // getString and getBoolean throw JSONException when siteCode or messageDOM is
                    // absent, and that aborts the whole parse through the catch below.
                    cultureConfigurationCountryInfoBO.setSiteCode(countryConfObj.getString("siteCode"));
                    cultureConfigurationCountryInfoBO.setMessageDOM(countryConfObj.getBoolean("messageDOM"));

                    /* Get the array of languages */
                    JSONArray languageArray = countryInfoFileContentAsJSONObject.getJSONObject(country).getJSONArray("languages");
                    // languages is required and each entry is stored through toString(), so a
                    // non-string entry such as a number is kept as its text form; for example
                    // ["fr_FR","en_GB"] gives two strings in that order.
                    List<String> languages = new ArrayList<>();
                    for (int  languageArrayIndex = 0; languageArrayIndex < languageArray.length();languageArrayIndex++ )
                    {
                        languages.add(languageArray.get(languageArrayIndex).toString());
                    }
                    cultureConfigurationCountryInfoBO.setCulture(languages);
                    // parseUnits must run after setCountryCode and setCulture, because it builds
                    // the default currency from the first language and the country code.
                    parseCivility(cultureConfigurationCountryInfoBO,countryConfObj);
                    parseUnits(countryConfObj,cultureConfigurationCountryInfoBO);
                    cultureConfigurationCountryInfoBOs.add(cultureConfigurationCountryInfoBO);
                }

            } catch (Exception e) {
                Logger.get().e(getClass()," ", "parse", "An error occured =>", e);
                // A failure in any country discards the countries already parsed, so one malformed
                // entry gives an empty list instead of a partial one; exceptions thrown by
                // Currency.getInstance end up here too.
                cultureConfigurationCountryInfoBOs.clear();
            }
        }
        return cultureConfigurationCountryInfoBOs;
    }

    /**
     * Fills the currency list and the four default unit fields. The list starts with the currency
     * of a Locale built from the language part of the first culture entry and the country code,
     * then adds each additionalCurrencies code not already present. Example: culture ["fr_FR"]
     * under key "FR" gives Locale("fr","FR") and currency EUR, and additionalCurrencies
     * ["USD","EUR"] then yields [EUR, USD].
     */
    private void parseUnits(JSONObject countryConfObj, CultureConfigurationCountryInfoBO cultureConfigurationCountryInfoBO) throws JSONException {
        /*Parse Currencies*/
        final JSONArray additionalCurrencies= countryConfObj.optJSONArray("additionalCurrencies");
        cultureConfigurationCountryInfoBO.setAvailableCurrencies(new ArrayList<String>());
        if(!cultureConfigurationCountryInfoBO.getCulture().isEmpty()) {
            // Currency.getInstance throws IllegalArgumentException when the country code is not a
            // supported ISO 3166 country, which reaches the catch in parse() and empties the
            // result.
            final Currency defaultCurrency = Currency.getInstance(new Locale(cultureConfigurationCountryInfoBO.getCulture().get(0).split("_")[0], cultureConfigurationCountryInfoBO.getCountryCode()));
            cultureConfigurationCountryInfoBO.getAvailableCurrencies().add(defaultCurrency.getCurrencyCode());
        }
        if(additionalCurrencies!=null){
            for (int i = 0; i < additionalCurrencies.length(); i++) {
                final String currencyCode=additionalCurrencies.getString(i);
                // Skips duplicates, including a repeat of the default currency, and keeps codes in
                // the order they first appear.
                if (!cultureConfigurationCountryInfoBO.getAvailableCurrencies().contains(currencyCode))
                    cultureConfigurationCountryInfoBO.getAvailableCurrencies().add(currencyCode);
            }
        }
        /*Parse Defaults Units*/
        final  JSONObject jsonObject=countryConfObj.optJSONObject("defaultUnits");
        // defaultUnits is optional; without it every unit falls back to the same values an
        // unrecognised code gets: KM, L, L100 and CURRENCY_PER_L.
        if(jsonObject!=null)
        {
            final String length = jsonObject.optString("length");
            // Each comparison ignores case, and any other value, including a missing key, selects
            // the fallback unit; for example "m" gives MI and "km" gives KM.
            if("M".equalsIgnoreCase(length)) {
                cultureConfigurationCountryInfoBO.setDefaultDistanceUnit(Unit.MI);
            } else{
                cultureConfigurationCountryInfoBO.setDefaultDistanceUnit(Unit.KM);
            }
            final String volume = jsonObject.optString("volume");
            if("G".equalsIgnoreCase(volume)) {
                cultureConfigurationCountryInfoBO.setDefaultConsumptionUnit(Unit.GAL);
            } else {
                cultureConfigurationCountryInfoBO.setDefaultConsumptionUnit(Unit.L);
            }
            final String fuelEfficiency = jsonObject.optString("fuelEfficiency");
            // A three-way choice: "MPG" and "KM/L" map to their own units, and everything else
            // maps to L100.
            if("MPG".equalsIgnoreCase(fuelEfficiency)){
                cultureConfigurationCountryInfoBO.setDefaultAverageConsumptionUnit(Unit.MPG);
            } else if("KM/L".equalsIgnoreCase(fuelEfficiency)){
                cultureConfigurationCountryInfoBO.setDefaultAverageConsumptionUnit(Unit.KML);
            } else {
                cultureConfigurationCountryInfoBO.setDefaultAverageConsumptionUnit(Unit.L100);
            }
            final String cost = jsonObject.optString("cost");
            if("G".equalsIgnoreCase(cost)){
                cultureConfigurationCountryInfoBO.setDefaultPricePerConsumptionUnit(Unit.CURRENCY_PER_GAL);
            } else {
                cultureConfigurationCountryInfoBO.setDefaultPricePerConsumptionUnit(Unit.CURRENCY_PER_L);
            }
        }else{
           cultureConfigurationCountryInfoBO.setDefaultDistanceUnit(Unit.KM);
           cultureConfigurationCountryInfoBO.setDefaultConsumptionUnit(Unit.L);
           cultureConfigurationCountryInfoBO.setDefaultAverageConsumptionUnit(Unit.L100);
           cultureConfigurationCountryInfoBO.setDefaultPricePerConsumptionUnit(Unit.CURRENCY_PER_L);
        }

    }

    /**
     * Builds a map from each civility key to its array of string values; for example
     * {"a":["x","y"]} gives a -> [x, y]. When civility is absent, the BO's civility is never set.
     * A key whose value is not an array throws JSONException and aborts parse().
     */
    private void parseCivility(CultureConfigurationCountryInfoBO cultureConfigurationCountryInfoBO, JSONObject countryConfObj) throws JSONException {
        JSONObject civilityObj = countryConfObj.optJSONObject("civility");
        if (civilityObj != null) {
            Map<String, List<String>> civilities = new HashMap<>();
            Iterator<String> civilityIterator = civilityObj.keys();
            while (civilityIterator.hasNext()) {
                String civility = civilityIterator.next();
                /* Get the array of civility values */
                JSONArray civilityArray = civilityObj.getJSONArray(civility);
                List<String> civilityValues = new ArrayList<>();
                for (int civilityArrayIndex = 0; civilityArrayIndex < civilityArray.length(); civilityArrayIndex++) {
                    civilityValues.add(civilityArray.getString(civilityArrayIndex));
                }
                // Keys are unique within a JSONObject, so put never replaces an earlier entry
                // here.
                civilities.put(civility, civilityValues);
            }
            cultureConfigurationCountryInfoBO.setCivility(civilities);
        }
    }


    /**
     * Load the Json from the given filename located in the raw resources
     * @param context The application context
     * @param filename the name of the raw resource
     * @return the json as a String, or null if not found
     */
    private String loadJSONfromRawResources(final Context context,final String filename) {
        String json = null;
        try {
            // getIdentifier returns 0 when no raw resource has this name; openRawResource(0) then
            // throws NotFoundException, which is logged and turned into null.
            int id = context.getResources().getIdentifier(filename, "raw", context.getPackageName());
            InputStream inputStream =context.getResources().openRawResource(id);
            json=readFile(inputStream);

        } catch (Resources.NotFoundException e) {
            Logger.get().e(getClass()," ", "loadJSONfromRawResources", "File Not found :%s", e.getMessage());
            json = null;
        }
        return json;
    }

    /**
     * Load the Json from the given raw resource id
     * @param context The application context
     * @param resourceId the id of the raw resource
     * @return the json as a String, or null if not found
     */
    private String loadJSONfromRawResources(final Context context, final int resourceId) {
        String json = null;

        try {
            // There is no lookup step here: an unknown id makes openRawResource throw
            // NotFoundException, which is handled the same way as in the name-based loader.
            InputStream inputStream =context.getResources().openRawResource(resourceId);
            json=readFile(inputStream);
        } catch (Resources.NotFoundException e) {
            Logger.get().e(getClass()," ", "loadJSONfromRawResources", "File Not found : %s", e.getMessage());
            json =null;
        }
        return json;
    }

}
