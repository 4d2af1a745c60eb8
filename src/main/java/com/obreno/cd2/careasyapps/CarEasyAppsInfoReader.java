/*
 * Loads the version details bundled with the app as a raw JSON resource and turns them into a
 * CarEasyAppsInfo. readDataFromFile reads the raw resource into a UTF-8 string, parses it, and
 * copies whichever of the four known string fields are present.
 */
package com.obreno.cd2.careasyapps;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class CarEasyAppsInfoReader {
    private static final String TAG = "CarEasyAppsInfoReader";

    private static final String VERSION_FIELD = "version";
    private static final String REVISION_FIELD = "revision";
    private static final String BUILD_FIELD = "build";
    private static final String DATE_FIELD = "date";

    private final Context appContext;

    public CarEasyAppsInfoReader(Context context) {
        appContext = context;
    }

    public CarEasyAppsInfo readDataFromFile() {
        return readInfoJsonFromFile(R.raw.info);
    }

    private String readFileFromRawResourcesAsString(int fileId) throws IOException {

        //buffer for storing data found
        byte[] buffer;

        // The buffer is sized from available() and filled by one read call; the number of bytes
        // actually read is only logged.
        try (InputStream ins = appContext.getResources().openRawResource(fileId)) {
            int size = ins.available();

            // Read the entire asset into a local byte buffer.
            buffer = new byte[size];
            Log.d(TAG, String.format("readFileFromRawResourcesAsString: %d Bytes read", ins.read(buffer)));

            // Convert the Byte buffer in a string
            return new String(buffer, StandardCharsets.UTF_8);
        }
    }

    /**
     * Never returns null: if the resource cannot be read or parsed, the error is logged and the
     * default or partly filled info is returned. Fields that are absent keep their default values,
     * and each value that is present is cast to String. Only JSON and I/O errors are caught here.
     */
    private CarEasyAppsInfo readInfoJsonFromFile(int fileId) {
        CarEasyAppsInfo carEasyAppsInfo = new CarEasyAppsInfo();
        try {
            String jsonString = readFileFromRawResourcesAsString(fileId);

            JSONObject jsonObject = new JSONObject(jsonString);

            if (jsonObject.has(VERSION_FIELD))
                carEasyAppsInfo.setVersion((String) jsonObject.get(VERSION_FIELD));

            if (jsonObject.has(REVISION_FIELD))
                carEasyAppsInfo.setRevision((String) jsonObject.get(REVISION_FIELD));

            if (jsonObject.has(BUILD_FIELD))
                carEasyAppsInfo.setBuild((String) jsonObject.get(BUILD_FIELD));

            if (jsonObject.has(DATE_FIELD))
                carEasyAppsInfo.setDate((String) jsonObject.get(DATE_FIELD));
            

        } catch (JSONException | IOException e) {
            Log.e(TAG, "readInfoJsonFromFile: ", e);
        }
        return carEasyAppsInfo;
    }

}
