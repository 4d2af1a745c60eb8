/*
 * Checks whether a language key is listed under listeLangues in the parameters JSON from
 * ParamsReaderHelper, rereading the asset on each call.
 */
package fr.cynenex.scanmycar.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageAvailableHelper {

    /**
     * Check if language exist in psa params json
     * @param context
     * @param language
     * @return
     */
    public static boolean isAvailable(Context context, String language) {
        try {
            List<String> listLangue = new ArrayList<>();
            JSONArray arr = ParamsReaderHelper.params(context).getJSONArray("listeLangues");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                String code = obj.getString("key");
                listLangue.add(code);
            }
            // Only the argument is lowercased and stored keys are compared as written, so a key
            // with uppercase letters never matches; null gives false.
            return language != null && listLangue.contains(language.toLowerCase());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
