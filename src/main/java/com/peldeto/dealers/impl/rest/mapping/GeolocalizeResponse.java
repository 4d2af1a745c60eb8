/*
 * Gson fills this holder from a geolocation answer, mapping the capitalised Count and Places keys
 * onto two read-only fields.
 */
package com.peldeto.dealers.impl.rest.mapping;

import com.google.gson.annotations.SerializedName;

/**
 * The places found for an address.
 */
public class GeolocalizeResponse {

    @SerializedName("Count")
    private int count;
    @SerializedName("Places")
    private Place[] places;

    public int getCount() {
        return count;
    }

    public Place[] getPlaces() {
        return places;
    }
}
