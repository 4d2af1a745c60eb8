/*
 * Wraps a JSON message holding two strings: Gson fills carData and carDataSignature, and
 * parseCarData decodes carData from Base64 to text and passes it to CarData.generateCarData. The
 * signature is only stored and returned, with no check made on it here.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.model;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;

/**
 * Class containing the Base64-encoded Car Data and its signature.
 */
public class ConfigurationUIN {

    @SerializedName("CarData_signature")
    private String carDataSignature;
    @SerializedName("CarData")
    private String carData;

    public ConfigurationUIN() {
    }

    /**
     * A null or empty message yields null, malformed JSON throws JsonSyntaxException, and missing
     * keys leave the fields null.
     */
    public static ConfigurationUIN generateConfigurationUIN(String JSONMessage) {
        return new Gson().fromJson(JSONMessage, ConfigurationUIN.class);
    }

    public String getCarDataSignature() {
        return carDataSignature;
    }

    public void setCarDataSignature(String carDataSignature) {
        this.carDataSignature = carDataSignature;
    }

    public String getCarData() {
        return carData;
    }

    public void setCarData(String carData) {
        this.carData = carData;
    }

    public CarData parseCarData() {
        return CarData.generateCarData(decodeBase64(carData));
    }

    /**
     * For example, "e30=" decodes to "{}". A null argument throws NullPointerException and invalid
     * Base64 throws IllegalArgumentException; the decoded bytes become text in the platform
     * default charset.
     */
    private String decodeBase64(String data) {
        byte[] bdata = new byte[0];
        try {
            bdata = Base64.decode(data.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            Log.e("decodeBase64", "UnsupportedEncodingException: " + e.getMessage());
        }
        return new String(bdata);
    }
}
