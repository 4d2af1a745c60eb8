/*
 * Gson adapter that builds a HistoryLocation from a JSON object and fills every absent key with a
 * default, so that partial history entries still load. NavigationHistoryHelper registers it only
 * when it reads the history file. The defaults are 0 for coordinates and rating, an empty address,
 * and the current time for the timestamp.
 */
package com.obreno.cd2.careasyapps_navigation_component.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.obreno.cd2.careasyapps_navigation_component.model.HistoryLocation;

import java.lang.reflect.Type;

//Type Adapter used to deserialize history locations, with defaults for missing fields
class HistoryLocationDeserializer implements JsonDeserializer<HistoryLocation> {

    @Override
    public HistoryLocation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // Any JSON element that is not an object fails this cast with a ClassCastException.
        JsonObject jsonObj = (JsonObject) json;

        JsonElement latEl = jsonObj.get("latitud");
        Double latitude = (latEl == null) ? 0 : latEl.getAsDouble();

        JsonElement longEl = jsonObj.get("longitud");
        Double longitude = (longEl == null) ? 0 : longEl.getAsDouble();

        JsonElement tStampEl = jsonObj.get("timestamp");
        // A missing timestamp becomes the time of loading, so the entry counts as recorded at the
        // moment the file was read; Utils.suggestDestination then treats it as falling on the
        // current weekday.
        Long timestamp = (tStampEl == null) ? System.currentTimeMillis() : tStampEl.getAsLong();

        JsonElement addressEl = jsonObj.get("address");
        String address = (addressEl == null) ? "" : addressEl.getAsString();

        JsonElement ratingEl = jsonObj.get("rating");
        Integer rating = (ratingEl == null) ? 0 : ratingEl.getAsInt();

        HistoryLocation histLoc = new HistoryLocation();
        histLoc.setLatitude(latitude);
        histLoc.setLongitude(longitude);
        histLoc.setTimestamp(timestamp);
        histLoc.setAddress(address);
        histLoc.setRating(rating);

        return  histLoc;
    }
}
