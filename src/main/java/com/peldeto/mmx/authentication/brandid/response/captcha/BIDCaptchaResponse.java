package com.peldeto.mmx.authentication.brandid.response.captcha;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.authentication.brandid.response.BIDBaseResponse;

/**
 * Answer of /getcaptcha: the captcha's id and image url, and the session it belongs to.
 */
public class BIDCaptchaResponse extends BIDBaseResponse {

    @SerializedName("id")
    private String id;
    @SerializedName("url")
    private String url;
    @SerializedName("session")
    private String session;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getSession() {
        return session;
    }
}
