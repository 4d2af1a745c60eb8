/*
 * Gson-mapped result of getSession in BIDSessionService: the inherited return code and the session
 * string, which stays null when the response has no session member.
 */
package com.peldeto.mmx.authentication.brandid.response.session;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.authentication.brandid.response.BIDBaseResponse;

/**
 * Réponse à {@link com.peldeto.mmx.authentication.brandid.service.BIDSessionService#getSession(BIDGenericCallback)}
 */
public class BIDSessionResponse extends BIDBaseResponse {

    @SerializedName("session")
    private String session;

    public String getSession() {
        return session;
    }
}
