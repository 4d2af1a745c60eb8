package com.peldeto.mmx.brandid.response.captcha;

import com.peldeto.mmx.brandid.response.BIDBaseResponse;

/**
 * The captcha the brand ID server created: its id, its image and the anonymous session it opens.
 */
public class BIDCaptchaResponse extends BIDBaseResponse {

    private String id;
    private String url;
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
