/*
 * Holds a token and its signature and turns them into JSON with Gson; there are no getters, so
 * toJsonString is the only way the values leave the object.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Class containing all the data related to a YES Token.
 */
public class YesToken {
    @SerializedName("token_signature")
    private String tokenSignature;
    private String token;

    /**
     * The arguments come token first and signature second, the reverse of the field order.
     */
    public YesToken(String token, String tokenSignature) {
        this.tokenSignature = tokenSignature;
        this.token = token;
    }


    public void setTokenSignature(String tokenSignature) {
        this.tokenSignature = tokenSignature;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * new YesToken("t", "s") gives {"token_signature":"s","token":"t"}; Gson leaves out any field
     * that is null.
     */
    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
