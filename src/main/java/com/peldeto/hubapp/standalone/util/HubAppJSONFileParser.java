package com.peldeto.hubapp.standalone.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.peldeto.hubapp.interfaces.bo.ApplicationBO;
import com.peldeto.hubapp.interfaces.bo.EnumCarCompatibility;
import com.peldeto.hubapp.interfaces.bo.EnumCarMaker;
import com.peldeto.hubapp.interfaces.bo.EnumOSName;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for the HubApp JSON file.
 *
 */
public class HubAppJSONFileParser {

    private String jsonAsString;

    /**
     * Constructor.
     *
     * @param context a valid context
     * @param filenameWithoutExtension the full file name without extension
     */
    public HubAppJSONFileParser(final Context context, final String filenameWithoutExtension) {
        this.jsonAsString = loadJSONfromRawResources(context.getApplicationContext(),filenameWithoutExtension);
    }

    /**
     * Constructor.
     *
     * @param context a valid context
     * @param rawResourceId
     */
    public HubAppJSONFileParser(final Context context, final int rawResourceId) {
        this.jsonAsString = loadJSONfromRawResources(context.getApplicationContext(),rawResourceId);
    }

    /**
     * Read content of a file
     *
     * @param is file input stream
     * @return the file content as string
     */
    private String readFile(final InputStream is) {
        String result = null;
        try {
            // available() is used as the full length of the raw resource, and a single read fills
            // the buffer. A short read leaves zero bytes at the end of the text.
            int size = is.available();
            byte[] buffer = new byte[size];
            int count =is.read(buffer);
            // A failed read is only logged; the buffer is still turned into a String, so it can
            // come back empty instead of null.
            if (count <= 0) {
                LibLogger.get().e(getClass(),"readFile","Could not read file");
            }
            is.close();

            result = new String(buffer, "UTF-8");
        } catch (final IOException e) {
            LibLogger.get().e(getClass(),"readFile", "An error occured =>",e);
        }
        return result;
    }

    /**
     * Parse the JSON contains in rawData and transform it in Java Object.<BR>
     *
     * @return the list of applications extracted or a empty one
     */
    public List<ApplicationBO> parse() {
        final List<ApplicationBO> result = new ArrayList<ApplicationBO>();
        if (this.jsonAsString != null) {
            try {
                // The expected shape is {"hub":{"applications":[...]}}. A parse error keeps the
                // entries already added before it, so the list can be partial.
                final JSONArray appsArray = new JSONObject(this.jsonAsString).getJSONObject("hub").getJSONArray("applications");

                for (int i = 0; i < appsArray.length(); i++) {
                    final JSONObject currentApp = appsArray.getJSONObject(i);
                    final ApplicationBO parsedApp = extractApp(currentApp);
                    // Entries that fail extractApp are skipped, so one bad entry does not abort
                    // the rest.
                    if (parsedApp != null) {
                        result.add(parsedApp);
                    }
                }
            } catch (final Exception e) {
                LibLogger.get().e(getClass(),"parse", "An error occured =>",e);
            }
        }
        return result;
    }

    /**
     * Method to retrieve an application from the JSON file
     * @param jsonApp The JSONObject
     * @return The Application retrieved, or null if it could not be read.
     */
    private ApplicationBO extractApp(final JSONObject jsonApp) {
        ApplicationBO result = null;

        try {
            result = new ApplicationBO();
            // id, icon, name, storeId, carMaker, osName and carCompatibility are required; a
            // missing key or an unknown enum name throws, and the whole entry is dropped.
            result.setId(jsonApp.getString("id"));
            result.setIcon(jsonApp.getString("icon"));
            result.setName(jsonApp.getString("name"));
            result.setStoreId(jsonApp.getString("storeId"));
            result.setDescription(jsonApp.optString("description"));

            // Locale.ENGLISH keeps upper-casing independent of the device locale, so enum names
            // still match under locales with different case rules.
            result.setCarmaker(EnumCarMaker.valueOf(jsonApp.getString("carMaker").toUpperCase(Locale.ENGLISH)));
            result.setCategory(jsonApp.optString("category"));
            result.setUrl2open(jsonApp.optString("url2open"));
            result.setOsName(EnumOSName.valueOf(jsonApp.getString("osName")
                    .toUpperCase(Locale.ENGLISH)));

            result.setMirrorlinkable(jsonApp.optBoolean("mirrorLinkable"));

            // Properties for Auto-Shared apps
            result.setPaidApp(jsonApp.optBoolean("paidApp"));

            // Apple Carplay flag
            result.setCarPlay(jsonApp.optBoolean("carPlay"));

            // Android Auto flag
            result.setAndroidAuto(jsonApp.optBoolean("androidAuto"));

            // Bluetooth to Android Auto flag
            result.setBta(jsonApp.optBoolean("bta"));

            // carCompatibility is mandatory; an empty value leaves it unset
            if (!TextUtils.isEmpty(jsonApp.getString("carCompatibility"))) {
                result.setCarCompatibility(EnumCarCompatibility.valueOf(
                        jsonApp.getString("carCompatibility").toUpperCase(Locale.ENGLISH)));
            }
        } catch (final Exception e) {
            result = null;
            LibLogger.get().e(getClass(),"extractApp", "An error occured =>", e);
        }
        return result;
    }

    private int extractFileVersion() {
        int result = -1;
        try {
            // Returns -1 when the version is missing or the text is not valid JSON.
            result = new JSONObject(this.jsonAsString).getJSONObject("hub").getInt("version");
        } catch (final JSONException e) {
            LibLogger.get().e(getClass(),"extractFileVersion", "An error occured =>", e);
        }
        return result;
    }

    /**
     * Load JSON from application raw resources.
     *
     * @param fullFileName The full file name
     * @return the file content
     */
    private String loadJSONfromRawResources(final Context context, final String fullFileName) {
        String result = null;
        try {
            // getIdentifier returns 0 for an unknown name, and openRawResource(0) then throws
            // NotFoundException, which the catch turns into a null result.
            result = readFile(context.getResources().openRawResource(
                    context.getResources().getIdentifier(fullFileName,
                            "raw", context.getPackageName())));
        } catch (Resources.NotFoundException nfe) {
            LibLogger.get().e(getClass(),"loadJSONfromRawResources","File Not found :%s", nfe.getMessage());
        }
        return result;
    }

    /**
     * Load JSON from application raw resources.
     *
     * @param rawResourceId The raw resource id
     * @return the file content
     */
    private String loadJSONfromRawResources(final Context context, final int rawResourceId) {
        String result = null;
        try {
            result = readFile(context.getResources().openRawResource(rawResourceId));
        } catch (Resources.NotFoundException nfe) {
            LibLogger.get().e(getClass(),"loadJSONfromRawResources","File Not found : %s", nfe.getMessage());
        }
        return result;
    }
}
