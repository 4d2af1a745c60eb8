/*
 * Builds the body for updating the user's dealer: a "dealer" object holding the dealer type in
 * lower case and, from the first constructor only, the dealer's site geo value.
 */
package com.peldeto.bouser.mym.rest.mapping.post;

import com.google.gson.JsonObject;
import com.peldeto.mmx.user.iuser.bo.EnumTypeDealer;

public class UpdateUserDealerBodyPost extends BaseBodyPost {

    private static final String DEALER_SITE_GEO = "site_geo";
    private static final String DEALER_TYPE = "type";

    private JsonObject dealer;

    public UpdateUserDealerBodyPost(String ticket, String codeSite, String siteGeo, EnumTypeDealer type) {
        super(ticket, codeSite);
        this.dealer = new JsonObject();
        // The enum constant's name is lower-cased before sending; a null type throws.
        dealer.addProperty(DEALER_TYPE, type.name().toLowerCase());
        dealer.addProperty(DEALER_SITE_GEO, siteGeo);
    }

    /**
     * Same as the first constructor but leaves out the site_geo key.
     */
    public UpdateUserDealerBodyPost(String ticket, String codeSite, EnumTypeDealer type) {
        super(ticket, codeSite);
        this.dealer = new JsonObject();
        dealer.addProperty(DEALER_TYPE, type.name().toLowerCase());
    }

    public JsonObject getDealer() {
        return dealer;
    }

    public void setDealer(JsonObject dealer) {
        this.dealer = dealer;
    }
}
