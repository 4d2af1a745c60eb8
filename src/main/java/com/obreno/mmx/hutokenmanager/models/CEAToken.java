package com.obreno.mmx.hutokenmanager.models;

/**
 * Infotainment (CEA) token of a head unit, with its signature, as the token server returns it.
 */
public class CEAToken {

    private String token;

    private String tokenSignature;

    public String getToken() {
        return token;
    }

    public String getTokenSignature() {
        return tokenSignature;
    }
}
