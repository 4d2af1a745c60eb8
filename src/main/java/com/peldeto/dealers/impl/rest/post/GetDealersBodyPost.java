/*
 * Builds the body of the dealer-list request: the inherited ticket and site_code, plus a data
 * object filled once in the constructor with latitude, longitude and countryApv, which Gson writes
 * as nested JSON.
 */
package com.peldeto.dealers.impl.rest.post;

import com.google.gson.JsonObject;

public class GetDealersBodyPost extends BaseBodyPost {

    private JsonObject data = new JsonObject();

    public GetDealersBodyPost(final String ticket,
                              final String siteCode,
                              final float latitude,
                              final float longitude,
                              final String countryApv) {

        super(ticket, siteCode);

        data.addProperty("latitude", latitude);
        data.addProperty("longitude", longitude);
        data.addProperty("countryApv", countryApv);

    }
}
