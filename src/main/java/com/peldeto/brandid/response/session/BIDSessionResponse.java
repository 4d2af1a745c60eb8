/*
 * Reply type for the session call: the inherited return code plus a session string, null when the
 * JSON omits it.
 */
package com.peldeto.brandid.response.session;

import com.google.gson.annotations.SerializedName;
import com.peldeto.brandid.response.BIDBaseResponse;

public class BIDSessionResponse extends BIDBaseResponse{
    @SerializedName("session")
    private String session;

    public String getSession() {
        return session;
    }
}
