package com.peldeto.mym;

import android.location.Address;
import android.location.Geocoder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host's part for the phone's geocoder: on a device, Geocoder asks the platform's geocoding
 * provider, which this host lacks (Robolectric's geocoder answers nothing). This one answers a
 * position with the place of the back office's places.json that stands within about 500 m of it,
 * the nearest first, as the provider would.
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {

    private static final double NEAR_DEGREES = 0.005;

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws Exception {
        List<Address> found = new ArrayList<>();
        JsonObject nearest = null;
        double best = NEAR_DEGREES * NEAR_DEGREES;
        try (InputStreamReader in = new InputStreamReader(
                PhoneGeocoder.class.getResourceAsStream("/localserver/places.json"), StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(in).getAsJsonArray()) {
                JsonObject place = element.getAsJsonObject();
                double dLat = place.get("lat").getAsDouble() - latitude;
                double dLng = place.get("lng").getAsDouble() - longitude;
                if (!place.get("address").getAsString().isEmpty() && dLat * dLat + dLng * dLng <= best) {
                    best = dLat * dLat + dLng * dLng;
                    nearest = place;
                }
            }
        }
        if (nearest != null && maxResults > 0) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, nearest.get("address").getAsString());
            address.setCountryCode(nearest.get("country_code").getAsString());
            address.setLatitude(nearest.get("lat").getAsDouble());
            address.setLongitude(nearest.get("lng").getAsDouble());
            found.add(address);
        }
        return found;
    }
}
