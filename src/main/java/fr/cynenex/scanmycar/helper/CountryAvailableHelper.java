/*
 * Answers whether a country code appears in a JSON array stored in the app assets, ignoring case.
 * isAvailable rereads and parses the whole asset through readCountryData on every call, collects
 * each entry's code field, and returns false for a null argument or any read or parse failure.
 */
package fr.cynenex.scanmycar.helper;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CountryAvailableHelper {

    /**
     * Check if the country code is available in data
     * @param context
     * @param countryCode
     * @return
     */
    public static boolean isAvailable(Context context, String countryCode) {
        try {
            List<String> listeCodes = new ArrayList<>();
            JSONArray arr = readCountryData(context);

            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                String code = obj.getString("code");
                // Codes are uppercased as they are stored, so "fr" in the file matches "FR" from
                // the caller.
                listeCodes.add(code.toUpperCase());
            }

            return countryCode != null
                    && listeCodes.contains(countryCode.toUpperCase());
        } catch (Exception e) {
            // Any exception falls through to false, including a missing asset or an entry without
            // a code field.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Read the data_country.json file
     * @param context
     * @return
     * @throws Exception
     */
    private static JSONArray readCountryData(Context context) throws Exception {
        String file = "www/app/country/data_country.json";
        AssetManager assets = context.getAssets();
        InputStream inputStream = assets.open(file);
        try {
            String jsonString = IOUtils.toString(inputStream);
            return new JSONArray(jsonString);
        } finally {
            inputStream.close();
        }
    }
}
