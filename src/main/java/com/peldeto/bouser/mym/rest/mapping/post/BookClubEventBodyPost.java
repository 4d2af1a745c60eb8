package com.peldeto.bouser.mym.rest.mapping.post;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.Date;

/**
 * Club event body whose optional values are gathered in a "data" object.
 */
public class BookClubEventBodyPost extends BaseBodyPost {

    private JsonObject data;

	public BookClubEventBodyPost(String ticket, String siteCode, int amount) {
		super(ticket, siteCode);
		this.data = new JsonObject();
		this.data.addProperty("amount", amount);
	}

    public BookClubEventBodyPost(String ticket, String siteCode, int amount, Date timestamp, String comments) {
        super(ticket, siteCode);
        // Data stays null only when amount is -1 and both timestamp and comments are null;
        // then no "data" key is written.
        if (amount != -1 || timestamp != null || comments != null) {
            this.data = new JsonObject();
        }
        // -1 means no amount to send
        if (amount != -1) {
            // Amount -1 is skipped, but other negative amounts are still sent.
            this.data.addProperty("amount", amount);
        }
        if (timestamp != null) {
            // Timestamp is converted from milliseconds to whole seconds.
            this.data.addProperty("timestamp", timestamp.getTime() / 1000L);
        }
        if (comments != null && !TextUtils.isEmpty(comments)) {
            this.data.addProperty("comments", comments);
        }
    }

    public JsonObject getData() {
        return data;
    }
}
