/*
 * Response carrying a session string, read from the JSON session member, alongside the inherited
 * return code.
 */
package com.peldeto.mmx.brandid.response.session;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.brandid.response.BIDBaseResponse;

public class BIDSessionResponse extends BIDBaseResponse {

    @SerializedName("session")
    private String session;

    public String getSession() {
        return session;
    }

}
