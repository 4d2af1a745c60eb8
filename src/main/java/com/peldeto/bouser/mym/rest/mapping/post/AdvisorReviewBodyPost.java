/*
 * Builds a review request body: the ticket and site code from BaseBodyPost plus a "review" JSON
 * object. Both constructors fill that object through toReview, and the second one then adds the
 * dealer's service type to it.
 */
package com.peldeto.bouser.mym.rest.mapping.post;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.peldeto.mmx.user.iuser.bo.EnumTypeDealer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdvisorReviewBodyPost extends BaseBodyPost {

    private JsonObject review;

    public AdvisorReviewBodyPost(String ticket, String siteCode, String siteGeo, String title, String comment, int stars, Date date) {
        super(ticket, siteCode);
        toReview(siteGeo, title, comment, stars, date);
    }

    public AdvisorReviewBodyPost(String ticket, String siteCode, String siteGeo, String title, String comment, int stars, Date date, EnumTypeDealer typeDealer) {
        super(ticket, siteCode);
        toReview(siteGeo, title, comment, stars, date);
        // Runs after toReview so that the review object exists; the key holds the enum constant's
        // name, and a null typeDealer throws.
        this.review.addProperty("serviceType", typeDealer.name());
    }

    /**
     * Rebuilds the review from scratch each time it is called; title and date are left out when
     * empty or null, while the other keys are always written.
     */
    private void toReview(String siteGeo, String title, String comment, int stars, Date date) {
        this.review = new JsonObject();
        this.review.addProperty("siteGeo", siteGeo);
        if (!TextUtils.isEmpty(title)) {
            this.review.addProperty("title", title);
        }
        this.review.addProperty("comment", comment);
        this.review.addProperty("rating", stars);
        if (date != null) {
            // A new formatter on each call gives a calendar day such as 2020-03-07; Locale.ENGLISH
            // fixes the digits whatever the device locale.
            this.review.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date));
        }
        // Every review built here is sent with confirm set to false.
        this.review.addProperty("confirm", false);
    }

    public JsonObject getReview() {
        return this.review;
    }

}
