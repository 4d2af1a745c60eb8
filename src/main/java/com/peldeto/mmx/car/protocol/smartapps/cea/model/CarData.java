package com.peldeto.mmx.car.protocol.smartapps.cea.model;

import com.google.gson.Gson;

/**
 * The car data of the head unit configuration (ConfigurationUIN), once decoded: a JSON object that
 * names the head unit by its uin.
 */
public class CarData {

    private String uin;

    public CarData() {
    }

    /**
     * Returns null for an empty text; throws JsonSyntaxException when it is no JSON object.
     */
    public static CarData generateCarData(String json) {
        return new Gson().fromJson(json, CarData.class);
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }
}
