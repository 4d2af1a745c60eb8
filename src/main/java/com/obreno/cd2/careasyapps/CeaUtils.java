package com.obreno.cd2.careasyapps;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides a set methods to help other methods to proform some generic tasks.
 */
public class CeaUtils {
  private static final String TAG = "CeaUtils";
  private static final String ERROR_MESSAGE_DATA = "Error getting data from json";

  CeaUtils() {
    /*
     * Hide constructor. utility class.
     */
  }

  /**
   * Gets the error code provided from a json object.
   *
   * @param json The object.
   * @return Returns -1 if there is any issue. Otherwise, the error.
   */
  public static int getErrorCode(JSONObject json) {
    // Stays -1 when neither "resultCode" nor "Error" holds a number; a missing key is logged and
    // skipped, not thrown.
    int code = -1;
    Object object = null;
    try {
      object = json.get("resultCode");
    } catch (JSONException e) {
      Log.e(TAG, ERROR_MESSAGE_DATA, e);
    }
    if (object instanceof Number) {
      code = ((Number) object).intValue();
    }
    Object error = null;
    try {
      error = json.get("Error");
    } catch (JSONException e) {
      Log.e(TAG, ERROR_MESSAGE_DATA, e);
    }
    // "Error" is read after "resultCode", so when both are numeric the "Error" value wins.
    if (error instanceof Number) {
      code = ((Number) error).intValue();
    }
    return code;
  }

  /**
   * @param payloadMap Map whose last value holds the json payload with the Base64 "CarData".
   * @return Returns the uin decoded from the car data, or null if it is not present.
   */
  public static String getAndDecodeUin(Map payloadMap) {
    String payload = "";
    // Each pass overwrites payload, so only the value of the last key in the map's iteration order
    // is parsed; an empty map leaves the empty string, which fails to parse and yields null.
    for (String key : (Set<String>) payloadMap.keySet()) {
      payload = payloadMap.get(key).toString();
    }
    String uin = null;
    try {
      JSONObject json = new JSONObject(payload);
      String carDataInBase64 = json.get("CarData").toString();
      String carData = decodeCarDataFromBase64(carDataInBase64);
      // A plain substring test, so any decoded text containing "uin" is parsed as JSON; a parse
      // failure is logged and null returned.
      if (carData.indexOf("uin") >= 0) {
        json = new JSONObject(carData);
        uin = json.get("uin").toString();
      }
    } catch (JSONException e) {
      Log.e(TAG, ERROR_MESSAGE_DATA, e);
    }
    return uin;
  }

  /**
   * On a decoding failure the input is returned unchanged, so callers always get a non-null
   * string.
   */
  private static String decodeCarDataFromBase64(String data) {
    String decodeddata = data;
    try {
      byte[] carDataDecoded = Base64.decode(data, Base64.DEFAULT);
      decodeddata = new String(carDataDecoded, StandardCharsets.UTF_8);
    } catch (Exception e) {
      Log.e(TAG, "Error decoding uin", e);
    }
    return decodeddata;
  }
}
