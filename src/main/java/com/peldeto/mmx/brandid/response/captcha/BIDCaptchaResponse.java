package com.peldeto.mmx.brandid.response.captcha;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.brandid.response.BIDBaseResponse;

/**
 * Reply of the captcha service: the captcha id, the image url and the session it opens.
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
