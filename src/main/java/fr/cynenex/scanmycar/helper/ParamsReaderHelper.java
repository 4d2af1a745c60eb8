/*
 * Loads and parses a JSON object from a fixed asset path on every call, with no caching; open and
 * parse failures reach the caller as exceptions.
 */
package fr.cynenex.scanmycar.helper;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class ParamsReaderHelper {

    /**
     * Read the psa_params.json file
     * @param context
     * @return
     * @throws Exception
     */
    public static JSONObject params(Context context) throws Exception {
        String file = "www/psa_params.json";
        AssetManager assets = context.getAssets();
        InputStream inputStream = assets.open(file);
        try {
            String jsonString = IOUtils.toString(inputStream);
            return new JSONObject(jsonString);
        } finally {
            // closeQuietly swallows close errors, so a close failure cannot replace a parse
            // exception.
            IOUtils.closeQuietly(inputStream);
        }
    }
}
